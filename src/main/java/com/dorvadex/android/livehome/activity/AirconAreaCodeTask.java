/*
 * Background job that resolves the aircon setting screen's area code once and builds the address
 * and config store from it. It reports the outcome to the activity's message handler as message 34
 * when it succeeds and as message 35 on any failure.
 */
package com.dorvadex.android.livehome.activity;

/**
 * 查询area_code的线程任务
 */
class AirconAreaCodeTask implements Runnable {
    final AirconSettingActivity activity;

    AirconAreaCodeTask(AirconSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * 执行查询area_code任务
     */
    @Override
    public void run() {
        try {
            // The lookup runs only while configStore is unset, so a later run skips the request
            // and still sends message 34.
            if (activity.configStore == null) {
                // 查询电器信息
                xml.element.Element productResponse = app.transport.ServiceInvoker.sendRequest(
                        com.home.api.appliance.service.SmartProductApi.queryProduct(
                                "127.0.0.1", "SmartHome", "",
                                "", "", "", "", "", "", "", "",
                                "", "", activity.applianceId, "", "", "", "", "", "", "Single", "1", "1"));

                // If the response has no row, this dereference throws, and the catch reports it as
                // message 35.
                String areaCode = productResponse.getChild("row").getAttributeValue("area_code");
                activity.address = new app.address.Address(areaCode);
                // address is assigned before configStore, so once configStore is non-null the
                // address is already set.
                activity.configStore = new app.weather.ConfigStore(activity.address);
            }
            // 查询area_code成功消息
            activity.messageHandler.sendEmptyMessage(34);
        } catch (Throwable t) {
            // 查询area_code失败消息
            activity.messageHandler.sendEmptyMessage(35);
            t.printStackTrace();
        }
    }

}
