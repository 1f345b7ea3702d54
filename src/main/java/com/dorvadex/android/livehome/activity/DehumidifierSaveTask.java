/*
 * Background save of the appliance name and room name through the activity's networkHelper. It
 * sends 0x2f to refreshHandler when updateProductName returns true, and 0x30 when it returns false
 * or throws.
 */
package com.dorvadex.android.livehome.activity;

/**
 * 向电商平台保存修改的名称
 */
class DehumidifierSaveTask implements Runnable {
    final DehumidifierSaveStarter starter;

    DehumidifierSaveTask(DehumidifierSaveStarter starter) {
        this.starter = starter;
    }

    /**
     * 运行保存线程
     */
    @Override
    public void run() {
        // Catching Throwable means any failure, including a runtime error, is reported as 0x30
        // instead of ending the thread unnoticed.
        try {
            boolean result = starter.handler.activity.networkHelper.updateProductName(starter.handler.activity.applianceId, starter.handler.activity.applianceName,
                    starter.handler.activity.bedroomName);
            if (result) {
                starter.handler.activity.refreshHandler.sendEmptyMessage(0x2f);/* 保存成功 */
            } else {
                starter.handler.activity.refreshHandler.sendEmptyMessage(0x30);/* 保存失败 */
            }
        } catch (Throwable t) {
            starter.handler.activity.refreshHandler.sendEmptyMessage(0x30);/* 保存失败 */
            t.printStackTrace();
        }
    }

}
