/*
 * Background job that waits until the dehumidifier screen's bound device service and its socket
 * service both exist. It then registers the appliance, attaches the screen's refresh handler and
 * starts updates, in that order.
 */
package com.dorvadex.android.livehome.activity;

/**
 * 设备服务初始化线程
 */
class DehumidifierApplianceInitTask implements Runnable {
    final DehumidifierSettingActivity activity;

    DehumidifierApplianceInitTask(DehumidifierSettingActivity activity) {
        this.activity = activity;
    }

    /**
     * 运行绑定设备线程
     */
    @Override
    public void run() {
        // 等待设备服务及其连接就绪
        while (activity.deviceService == null || activity.deviceService.getService().getSocketService() == null) {
            try {
                // Polls every 500 ms with no timeout; an interrupt is only logged, and polling
                // continues.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (activity.deviceService != null) {
            if (activity.applianceIp != null) {
                // A known IP is added with port "8888" and 2; a null IP passes a null host, a null
                // port and 0, and the other arguments stay the same.
                activity.deviceService.addAppliance(activity.applianceIp, "8888", 2, false, 21, 1, activity.applianceId);
            } else {
                activity.deviceService.addAppliance(null, null, 0, false, 21, 1, activity.applianceId);
            }
        }
        if (activity.deviceService != null) {
            // The handler is attached before startUpdate is called.
            activity.deviceService.setHandler(activity.refreshHandler);
        }
        if (activity.deviceService != null) {
            activity.deviceService.startUpdate();
        }
    }

}
