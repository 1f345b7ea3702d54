/*
 * Sends one command through the owner on its own thread and drops the reply; does nothing when the
 * owner has no transport.
 */
package com.dorvadex.android.livehome.device2;

class SendCommandTask implements Runnable {
    final DeviceControl owner;
    final String command;

    SendCommandTask(DeviceControl control, String cmd) {
        owner = control;
        command = cmd;
    }

    @Override
    public void run() {
        if(owner.transport != null) {
            owner.sendToAddress(command);
        }
    }
}
