/*
 * Wraps ControlState in the generic DeviceControl so each setter asks the state object for an AT
 * command and, if one is built, sends it on a new background thread. The constructor points the
 * inherited protocol field at the same ControlState, so inherited sending, parsing and dirty-flag
 * code all act on it. Getters read status strings or function flags straight from the state with
 * no caching.
 */
package com.dorvadex.android.livehome.control;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.device2.DeviceState;
import com.dorvadex.android.livehome.util.ToastUtil;

public class TimerControl extends DeviceControl implements DeviceState {
    private final int threshold = 21;
    private boolean ready = true;
    private ControlState state = null;

    public TimerControl() {
        state = new ControlState();
        // Replaces the DeviceLogic made by the super constructor; without this, inherited code
        // would work on a different object from state.
        this.protocol = this.state;
    }

    /**
     * Lets callers force or suppress the next consumeDirty result.
     */
    public void setDirty(boolean dirty) {
        this.state.dirty = dirty;
    }

    @Override
    public boolean consumeDirty() {
        return this.state != null?this.state.takeStatusReady():false;
    }

    public boolean setTemperature(int temperature, boolean flag) {
        // True once the send thread is started, not when the device answers; false means the state
        // refused the value.
        String command = this.state.buildTempCommand(temperature, flag);
        if(command != null) {
            this.sendAsync(command);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean parseResponse(String response) {
        // The inherited parser already runs parseAtCommand on the state, through protocol, for
        // decoded results longer than three characters; only if it returns false is the raw
        // response tried directly, and a success then pushes the status to the transport.
        boolean handled = super.parseResponse(response);
        if(!handled && this.state != null) {
            handled = this.state.parseAtCommand(response);
            if(handled) {
                this.notifyStateChanged();
            }
        }

        return handled;
    }

    public boolean setFanSpeed(String speed, boolean flag) {
        String command = this.state.buildFanCommand(speed, flag);
        if(command != null) {
            this.sendAsync(command);
            return true;
        } else {
            return false;
        }
    }

    public boolean setDirection(boolean enabled, String direction, boolean flag) {
        String command = this.state.buildDirectionCommand(enabled, direction, flag);
        if(command != null) {
            Log.e("=====SetTimerControl=====", command);
            this.sendAsync(command);
            return true;
        } else {
            return false;
        }
    }

    public String getFanSpeed() {
        return this.state.getFanSpeedValue();
    }

    public boolean setWindSpeed(int speed, boolean flag) {
        // Built only when function slot 8 is active.
        String command = this.state.buildWindCommand(speed, flag);
        if(command != null) {
            this.sendAsync(command);
            return true;
        } else {
            return false;
        }
    }

    public boolean setMode(String mode, boolean flag) {
        boolean sent = false;
        // "heat" is never sent and returns false, leaving the state untouched.
        if(!"heat".equals(mode)) {
            String command = this.state.buildModeCommand(mode, flag);
            if(command != null) {
                Log.e("==SetMode=========", command);
                this.sendAsync(command);
                sent = true;
            }
        }

        return sent;
    }

    public boolean setPower(boolean on, boolean flag) {
        // A null command from the builder makes sendAsync return false, so the result still tells
        // whether a send was started.
        return this.state == null?false:this.sendAsync(this.state.buildPowerCommand(on, flag));
    }

    public String getMode() {
        return this.state.getModeValue();
    }

    public boolean setSleepMode(boolean on, boolean flag) {
        return this.state == null?false:this.sendAsync(this.state.buildSleepCommand(on, flag));
    }

    public String getDirection() {
        return this.state.getDirectionValue();
    }

    public boolean setSwing(boolean on, boolean flag) {
        return this.state == null?false:this.sendAsync(this.state.buildSwingCommand(on, flag));
    }

    public String getTemperature() {
        return this.state.getTemperatureValue();
    }

    public boolean setAuxHeat(boolean on, boolean flag) {
        return this.state == null?false:this.sendAsync(this.state.buildAuxCommand(on, flag));
    }

    public String getWindCode() {
        return this.state.getWindSpeedValue();
    }

    public boolean isPowerOn() {
        // Passes the power string from status slot 7 through ToastUtil.stringToBool.
        return ToastUtil.stringToBool(this.state.getPayload());
    }

    public boolean isSleepOn() {
        return ToastUtil.stringToBool(this.state.getSleepValue());
    }

    public boolean isSwingOn() {
        return ToastUtil.stringToBool(this.state.getSwingValue());
    }

    public boolean isAuxOn() {
        return ToastUtil.stringToBool(this.state.getAuxValue());
    }

    public String getModelCode() {
        return this.state.getModelCode();
    }

    public String getVersionCode() {
        return this.state.getVersionValue();
    }

    public String getStatusString() {
        // Joins the flags of function slots 4, 5, 6 and 8 as digits: flags 1, 0, 1, 1 give "1011".
        int[] values = new int[]{this.getActiveValue4(), this.getActiveValue5(), this.getActiveValue6(), this.getActiveValue8()};
        String result = "";

        for(int index = 0; index < values.length; ++index) {
            result = result + values[index];
        }

        return result;
    }

    public int getActiveValue4() {
        return this.state.getActiveValue4();
    }

    public int getActiveValue5() {
        return this.state.getActiveValue5();
    }

    public int getActiveValue6() {
        return this.state.getActiveValue6();
    }

    public int getActiveValue8() {
        return this.state.getActiveValue8();
    }

    public int getActiveValue11() {
        return this.state.getActiveValue11();
    }

    public int getActiveValue12() {
        return this.state.getActiveValue12();
    }
}
