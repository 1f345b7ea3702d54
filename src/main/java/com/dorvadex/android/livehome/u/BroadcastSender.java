/*
 * Runnable that keeps sending one packet through the DeviceScanner singleton for two seconds, then
 * releases a semaphore so a waiting thread can go on. Each round sends the packet once for each of
 * the first four values, so values must hold at least four bytes.
 */
package com.dorvadex.android.livehome.u;

import java.util.concurrent.Semaphore;

class BroadcastSender
        implements Runnable {
    final UdpConfigSender sender;
    final byte[] packet;
    final byte[] values;
    final Semaphore doneSignal;

    BroadcastSender(UdpConfigSender sender, byte[] packet, byte[] values, Semaphore doneSignal) {
        this.sender = sender;
        this.packet = packet;
        this.values = values;
        this.doneSignal = doneSignal;
    }

    // broadcasts the packet with each of the first four values for two seconds, then signals completion
    @Override
    public void run() {
        long beginTime = System.currentTimeMillis();
        while (System.currentTimeMillis() - beginTime < 2000L) {
            for (int i = 0; i < 4; i++) {
                // The destination is read from the livehome.broadcast system property, and a
                // default is used when it is unset.
                DeviceScanner.getInstance().sendPacket(this.packet, this.values[i], System.getProperty("livehome.broadcast", "255.255.255.255"), 7001, 10L);
            }
        }
        this.doneSignal.release();
    }
}
