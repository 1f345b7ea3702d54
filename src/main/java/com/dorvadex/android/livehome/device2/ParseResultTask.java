/*
 * Runs one command on its own thread: sends it through the owner and feeds the reply to
 * parseResponse, skipping both when the owner has no transport.
 */
package com.dorvadex.android.livehome.device2;

class ParseResultTask implements Runnable {
    final DeviceControl owner;
    final String command;

    ParseResultTask(DeviceControl control, String cmd) {
        owner = control;
        command = cmd;
    }

    @Override
    public void run() {
        if(owner.transport != null) {
            String res = owner.sendToAddress(command);
            owner.parseResponse(res);
        }
    }
}
