/*
 * Connects a MultiAcStatusParser to the DeviceControl base class by installing it as the inherited
 * protocol. A reply reaches the parser only when the base class's own parseResponse declines it,
 * and a successful parse triggers notifyStateChanged. setError ignores its flag: when a query
 * string and a transport exist, it starts a thread running MultiAcWriteTask, which sends the query
 * and passes the reply back into parseResponse.
 */
package com.dorvadex.android.livehome.aircontrol.multi;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceControl;

public class MultiAcProtocolHandler extends DeviceControl {

    private boolean busy;
    private MultiAcStatusParser multiParser;

    public MultiAcProtocolHandler() {
        this.multiParser = null;
        this.busy = false;
        this.multiParser = new MultiAcStatusParser();
        this.protocol = this.multiParser;
    }

    @Override
    public boolean consumeDirty() {
        return this.multiParser != null && this.multiParser.takeStatusReady();
    }

    @Override
    public boolean parseResponse(final String s) {
        // The base class gets the first chance; the multi parser runs only when this returns
        // false.
        boolean b = super.parseResponse(s);
        if (!b && this.multiParser != null) {
            b = this.multiParser.parseAtCommand(s);
            Log.e("ParseResult", "bresult=" + b);
            if (b) {
                this.notifyStateChanged();
            }
        }
        return b;
    }

    @Override
    public void setDeviceName(final String deviceId) {
        if (this.multiParser != null) {
            this.multiParser.setDeviceId(deviceId);
        }
    }

    @Override
    public String getAddressOrEmpty() {
        String deviceId = "";
        if (this.multiParser != null) {
            deviceId = this.multiParser.getDeviceId();
        }
        return deviceId;
    }

    @Override
    public void setError(final boolean b) {
        if (this.multiParser != null) {
            final String query = this.multiParser.buildQuery();
            if (query != null && this.transport != null) {
                new Thread(new MultiAcWriteTask(this, query)).start();
            }
        }
    }
}
