/*
 * Sends one command through the owner's sendCommand with arguments 253 and 1, off the calling
 * thread, then feeds the reply to the owner's parseResponse.
 */
package com.dorvadex.android.livehome.aircontrol.multi;

class MultiAcWriteTask implements Runnable {
    final MultiAcProtocolHandler owner;
    final String command;

    MultiAcWriteTask(final MultiAcProtocolHandler owner, final String command) {
        this.owner = owner;
        this.command = command;
    }

    @Override
    public void run() {
        if (this.owner.transport != null) {
            this.owner.parseResponse(this.owner.sendCommand(253, 1, this.command));
        }
    }
}
