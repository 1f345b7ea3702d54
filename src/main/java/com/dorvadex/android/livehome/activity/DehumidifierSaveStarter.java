/*
 * Holds the message handler and starts DehumidifierSaveTask on a new thread; the task reaches the
 * activity back through this starter.
 */
package com.dorvadex.android.livehome.activity;

/**
 * 保存修改的名称；
 */
class DehumidifierSaveStarter implements Runnable {
    final DehumidifierMessageHandler handler;

    DehumidifierSaveStarter(DehumidifierMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // 运行保存线程
        new Thread(new DehumidifierSaveTask(this)).start();
    }
}
