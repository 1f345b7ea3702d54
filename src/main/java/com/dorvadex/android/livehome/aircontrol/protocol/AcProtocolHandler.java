/*
 * Connects an AcStatusParser to the DeviceControl base class as its protocol and forwards device
 * naming and lookups to it. Replies not handled by the base parseResponse go to the parser, and a
 * successful parse triggers notifyStateChanged. The parser builds switch commands, updating its
 * own status columns as it does, and they are sent through sendAsync. isStatusValid reads the
 * parser's payload column that buildSwitchCommand writes.
 */
package com.dorvadex.android.livehome.aircontrol.protocol;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AcProtocolHandler extends DeviceControl {

    private boolean busy;
    private AcStatusParser acParser;

    public AcProtocolHandler() {
        this.acParser = null;
        this.busy = false;
        this.acParser = new AcStatusParser();
        this.protocol = this.acParser;
    }

    @Override
    public boolean consumeDirty() {
        return this.acParser != null && this.acParser.takeStatusReady();
    }

    @Override
    public boolean parseResponse(final String s) {
        boolean b = super.parseResponse(s);
        if (!b && this.acParser != null) {
            b = this.acParser.parseAtCommand(s);
            Log.e("ParseResult", "bresult=" + b);
            if (b) {
                this.notifyStateChanged();
            }
        }
        return b;
    }

    @Override
    public boolean isStatusValid() {
        return this.acParser != null && ToastUtil.isValid(this.acParser.getPayload());
    }

    @Override
    public boolean sendStateCommand(final boolean b, final boolean b2) {
        // Sends only when the requested state b differs from isStatusValid() or busy is set;
        // otherwise it reports true without sending. Example: a valid status with b true and busy
        // false gives true and sends no command.
        return this.acParser != null && ((isStatusValid() != b || this.busy) ? this.sendAsync(this.acParser.buildSwitchCommand(b, b2)) : true);
    }

    @Override
    public void setDeviceName(final String deviceId) {
        if (this.acParser != null) {
            this.acParser.setDeviceId(deviceId);
        }
    }

    @Override
    public String getAddressOrEmpty() {
        String deviceId = "";
        if (this.acParser != null) {
            deviceId = this.acParser.getDeviceId();
        }
        return deviceId;
    }

    @Override
    public String getCommand() {
        String s = "";
        if (this.acParser != null) {
            s = this.acParser.getDeviceTypeName();
        }
        return s;
    }

    @Override
    public boolean isPending() {
        boolean b = false;
        if (this.acParser != null) {
            b = this.sendAsync(AcStatusParser.buildModelQuery(this.getAddressOrEmpty()));
        }
        return b;
    }
}
