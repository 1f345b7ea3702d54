/*
 * Turns thermostat control requests into command strings and keeps the device's last parsed
 * report. Most setters compare the requested value with the matching field of the shared
 * ThermostatState. When they already agree, the setter returns true and sends nothing; otherwise
 * the state builds a command and sendAsync transmits it. Incoming lines go through parseResponse:
 * the base class tries first, then the state parser, and notifyStateChanged runs only when the
 * state parse succeeds. The getters read indexed status and flag fields from that same state, some
 * converted to booleans or integers.
 */
package com.dorvadex.android.livehome.protocol;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extends DeviceControl, from which it takes sendAsync, notifyStateChanged and the protocol field
 * that the constructor assigns.
 */
public class ThermostatController extends DeviceControl {

    /**
     * Holds both the parsed device fields and the command builders; every getter and setter checks
     * it for null first and falls back to a fixed default.
     */
    private ThermostatState state = null;
    /**
     * Read by sendStateCommand, setFanSpeedMode and setTargetTemp; while true, those setters send
     * even when the reported value already matches the request.
     */
    private boolean pending = false;

    public ThermostatController() {
        this.state = new ThermostatState() ;
        // Points the inherited protocol reference at this same state object, so the base class and
        // this controller share one instance.
        this.protocol = this.state;
    }

    @Override
    public void setDeviceName(String mName) {
        // The name becomes the device id, which getAddressOrEmpty returns and isPending puts into
        // its model query as the address; with no state the name is dropped.
        if(this.state!= null) this.state.setDeviceId(mName);
    }

    @Override
    public boolean consumeDirty() {
        // Returns the state's takeStatusReady result, so the caller learns whether new status is
        // available; false when there is no state.
        if (this.state != null) {
            return this.state.takeStatusReady();
        }
        return false;
    }

    @Override
    public boolean sendStateCommand(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Returns true with no traffic when isStatusValid already equals isOn and nothing is
            // pending. Example: payload reads true, isOn true, pending false gives true with
            // nothing sent; isOn false builds and sends a switch command instead.
            if ((isStatusValid() == isOn) && !pending) {
                return true;
            } else {
                // toastError only travels into the builder; the method's result reflects sendAsync
                // alone.
                String cmd = this.state.buildSwitchCommand(isOn, toastError);
                result = sendAsync(cmd);
            }
        }
        return result;
    }

    @Override
    public boolean isPending() {
        if (this.state != null) {
            // Builds a model query addressed with the id from getAddressOrEmpty and returns
            // whatever sendAsync returns.
            String cmd = ThermostatState.buildModelQuery(getAddressOrEmpty());

            return sendAsync(cmd);
        }
        return false;
    }

    @Override
    public String getCommand() {
        if (this.state != null) {
            // The device type name from the state serves as the command identifier; empty text
            // when there is no state.
            return this.state.getDeviceTypeName();
        }
        return "";
    }

    @Override
    public String getAddressOrEmpty() {
        if (this.state != null)
            return this.state.getDeviceId();
        return "";
    }

    /**
     * Gives flagAt19 only in heat mode (statusAt2, the field getMode returns) with a positive
     * flagAt2. Example: mode "heat", flagAt2 3, flagAt19 45 gives 45, while mode "cool" or flagAt2
     * 0 gives 0.
     */
    public int getHeatingRemaining() {
        if (this.state != null && this.state.statusAt2().equals("heat")) {
            if (this.state.flagAt2() > 0) {
                return this.state.flagAt19();
            }
        }

        return 0;
    }

    /**
     * Always sends, with no comparison against reported state, and passes the hour and minute
     * fields from the existing comment to buildKtgt.
     */
    public boolean setTimerOff(int timeMinutes, boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // hour and minute now and after timeMinutes, plus the span split into hours and minutes
            Date date =new Date();
            // The default time zone applies, and the fixed pattern lets the substrings below pick
            // out fields by position.
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr=sdf.format(date);
            // Characters 11 to 13 and 14 to 16 of the "yyyy-MM-dd HH:mm:ss" text are the two-digit
            // hour and minute, so both keep zero padding, e.g. "09" and "05".
            String toHour = dateStr.substring(11, 13);
            String toMin = dateStr.substring(14, 16);

            // Drops the milliseconds by integer division, adds the span in seconds, then scales
            // back. Example: 14:50:37 with timeMinutes 90 becomes 16:20:37, giving offHour "16",
            // offMin "20", offDay "1" and offTime "30". Crossing midnight only wraps the hour:
            // 23:30 plus 45 gives "00" and "15".
            date.setTime((date.getTime() / 1000 + timeMinutes * 60) * 1000);

            String newDateStr = sdf.format(date);
            String offHour = newDateStr.substring(11,13);
            String offMin = newDateStr.substring(14,16);
            String offDay = Integer.toString(timeMinutes / 60);
            String offTime = Integer.toString(timeMinutes % 60);

            String cmd = this.state.buildKtgt(isOn, toHour, toMin, offHour, offMin, offDay, offTime, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Same time arithmetic as setTimerOff, with buildKtkt as the only difference, so a change to
     * the time fields belongs in both methods. It also always sends.
     */
    public boolean setTimerMinutes(int timeMinutes, boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // hour and minute now and after timeMinutes, plus the span split into hours and minutes
            Date date =new Date();
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr=sdf.format(date);
            String toHour = dateStr.substring(11, 13);
            String toMin = dateStr.substring(14, 16);

            // Example: timeMinutes 0 makes both times equal and sends offDay "0" and offTime "0";
            // 150 minutes gives "2" and "30".
            date.setTime((date.getTime() / 1000 + timeMinutes * 60) * 1000);

            String newDateStr = sdf.format(date);
            String offHour = newDateStr.substring(11,13);
            String offMin = newDateStr.substring(14,16);
            String offDay = Integer.toString(timeMinutes / 60);
            String offTime = Integer.toString(timeMinutes % 60);

            String cmd = this.state.buildKtkt(isOn, toHour, toMin, offHour, offMin, offDay, offTime, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setDisplay(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Skips sending when isDisplayOn (statusAt39) already equals the request.
            if (isDisplayOn() == isOn)
                return true;
            String cmd = this.state.buildKtjy(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setFlags(boolean isAutoFanOn, boolean isAutoModeOn, boolean isSteriOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Returns early only when all three flags already match. Otherwise one buildKthfm
            // command carries all three, so changing one also resends the other two at their
            // requested values. Note the builder's argument order: sterilize, then auto fan, then
            // auto mode.
            if((isAutoFanOn() == isAutoFanOn) && (isAutoModeOn() == isAutoModeOn) && (isSterilizeOn() == isSteriOn))
                return true;

            String cmd = this.state.buildKthfm(isSteriOn, isAutoFanOn, isAutoModeOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setFanSpeedMode(String hexLevel, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compares hexLevel with getMode (statusAt2) as plain text, so "0A" and "0a" count as
            // different and cause a send; a pending flag also forces a send.
            if((getMode().equals(hexLevel)) && (this.pending == false))
                return true;
            String cmd = this.state.buildTemperature(hexLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setSleep(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isSleepOn, which reads statusAt29.
            if ((isSleepOn() == isOn))
                return true;
            String cmd = this.state.buildKtdr(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setLight(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isSettingROn, which reads statusAt42, the same field getLedState
            // returns as raw text.
            if ((isSettingROn() == isOn))
                return true;
            String cmd = this.state.buildKtbjd(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setLock(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isLockOn (statusAt31) before building buildKtby.
            if ((isLockOn() == isOn))
                return true;
            String cmd = this.state.buildKtby(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setHumidity(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isHumidityOn (statusAt37).
            if ((isHumidityOn() == isOn))
                return true;
            String cmd = this.state.buildKtswqj(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setEco(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isEcoOn (statusAt32).
            if ((isEcoOn() == isOn))
                return true;
            String cmd = this.state.buildKtgxex(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setTurbo(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isTurboOn (statusAt33).
            if ((isTurboOn() == isOn))
                return true;
            String cmd = this.state.buildKtdm(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setNight(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isNightOn (statusAt36) before building buildKtqj.
            if ((isNightOn() == isOn))
                return true;
            String cmd = this.state.buildKtqj(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setNightMode(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isTimerOn (statusAt41), not isNightOn, so the two night setters check
            // different fields before building their commands.
            if ((isTimerOn() == isOn))
                return true;
            String cmd = this.state.buildKtcy(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setModeAndSwing(String hexLevel, boolean isSwingOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Returns early only when the swing text (statusAt25 via getSwingMode) and isLightOn
            // (statusAt26) both match. If either differs, both values go out together in one
            // buildKtvf command.
            if((getSwingMode().equals(hexLevel)) && (isLightOn() == isSwingOn))
                return true;
            String cmd = this.state.buildKtvf(hexLevel, isSwingOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setSwing(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared with isSwingEnabled (statusAt30).
            if ((isSwingEnabled() == isOn))
                return true;
            String cmd = this.state.buildKtjn(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setTempLevel(int newLevel, boolean toastError) {
        boolean result = false;
        if(this.state != null) {
            // getTargetTemp parses statusAt180 with Integer.valueOf, so this comparison throws
            // NumberFormatException on a non-numeric field before any command is built.
            if(getTargetTemp() == newLevel)
               return true;
            String cmd = this.state.buildBrightness(newLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setPowerState(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compared through toBoolean with statusAt14, the same field isMuteOn reads.
            if (ToastUtil.toBoolean(state.statusAt14()) == isOn) {
                return true;
            }
            String cmd = this.state.buildKths(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setTargetTemp(int mTemp, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Text comparison against statusAt5, the field getMaxTemp parses. mTemp 24 matches
            // "24" but not "024", so a difference of form alone triggers a send, and pending true
            // forces one too.
            if (this.state.statusAt5().equals(String.valueOf(mTemp))
                    && (this.pending == false)) {
                return true;
            }
            // The string this returns is the command that sendAsync transmits.
            String cmd = this.state.setTemperature(mTemp, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setMode(String hexLevel, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compares hexLevel with getRunState (statusAt1) as exact text before building
            // buildKtsm.
            if(getRunState().equals(hexLevel))
               return true;
            String cmd = this.state.buildKtsm(hexLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setRunState(String hexLevel, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Compares hexLevel with getFanSpeed (statusAt0) before building buildKtfl.
            if(getFanSpeed().equals(hexLevel))
               return true;
            String cmd = this.state.buildKtfl(hexLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    // parse response
    @Override
    public boolean parseResponse(String mlg_str) {
        // The base class gets the line first; only a line it rejects reaches the state parser, so
        // a line the base accepts raises no notification here.
        boolean bresult = super.parseResponse(mlg_str);
        if (!bresult) {
            if (this.state != null) {
                bresult = this.state.parseAtCommand(mlg_str);
                // Logged at error level for every line the base rejects, whether or not the state
                // parse succeeds.
                Log.e("ParseResult", "bresult=" + bresult);
                if (bresult) {
                    // Called only after parseAtCommand has reported success for this line.
                    notifyStateChanged();
                }
            }
        }
        return bresult;
    }

    @Override
    public boolean isStatusValid() {
        if (this.state != null) {
            // Reads the payload rather than an indexed field, through toBoolean; sendStateCommand
            // uses this value for its early return.
            return ToastUtil.toBoolean(this.state.getPayload());
        }
        return false;
    }

    /**
     * Raw statusAt1 text, which setMode compares hexLevel against; "off" with no state.
     */
    public String getRunState() {
        if (this.state != null) {
            return state.statusAt1();
        }
        return "off";
    }

    /**
     * Raw statusAt22 text, defaulting to "2" with no state.
     */
    public String getLevelText() {
        if (this.state != null) {
            return this.state.statusAt22();
        }
        return "2";
    }

    public boolean isLightOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt26());
        }
        return false;
    }

    /**
     * Integer flag at index 16, a separate accessor family from the text status fields; 0 with no
     * state.
     */
    public int getLightLevel() {
        if (this.state != null) {
            return this.state.flagAt16();
        }
        return 0;
    }

    /**
     * statusAt23 as text, while getSleepTime reads the integer flagAt22.
     */
    public String getSleepTimeText() {
        if (this.state != null) {
            return state.statusAt23();
        }
        return "0";
    }

    public String getTimerText() {
        if (this.state != null) {
            return this.state.statusAt20();
        }
        return "0";
    }

    /**
     * statusAt19 as text; getHeatingRemaining reads flagAt19, the integer family at the same
     * index.
     */
    public String getSetpointText() {
        if (this.state != null) {
            return this.state.statusAt19();
        }
        return "18";
    }

    /**
     * Raw text of statusAt27, the field isSterilizeOn converts to a boolean.
     */
    public String getSterilizeState() {
        return this.state != null ? this.state.statusAt27() : "0";
    }

    /**
     * statusAt42 text, shared with isSettingROn and the early return in setLight.
     */
    public String getLedState() {
        return this.state != null ? this.state.statusAt42() : "0";
    }

    public boolean isSterilizeOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt27());
        }
        return false;
    }

    public int getSterilizeLevel() {
        if (this.state != null) {
            return this.state.flagAt15();
        }
        return 0;
    }

    /**
     * statusAt14 through toBoolean, the same field setPowerState compares with.
     */
    public boolean isMuteOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt14());
        }
        return false;
    }

    public boolean isSleepOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(state.statusAt29());
        }
        return false;
    }

    public boolean isLockOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt31());
        }
        return false;
    }

    public int getLockLevel() {
        if (this.state != null) {
            return this.state.flagAt23();
        }
        return 0;
    }

    public int getSleepTime() {
        if (this.state != null) {
            return this.state.flagAt22();
        }
        return 0;
    }

    /**
     * statusAt41 through toBoolean; setNightMode uses this for its early return.
     */
    public boolean isTimerOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt41());
        }
        return false;
    }

    public int getTimerValue() {
        if (this.state != null) {
            return this.state.flagAt24();
        }
        return 0;
    }

    public boolean isEcoOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt32());
        }
        return false;
    }

    public int getEcoLevel() {
        if (this.state != null) {
            return this.state.flagAt27();
        }
        return 0;
    }

    public boolean isTurboOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt33());
        }
        return false;
    }

    public int getTurboLevel() {
        if (this.state != null) {
            return this.state.flagAt28();
        }
        return 0;
    }

    public boolean isNightOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt36()) ;
        }
        return false;
    }

    public boolean isHumidityOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt37());
        }
        return false;
    }

    public int getHumidityLevel() {
        if (this.state != null) {
            return this.state.flagAt32();
        }
        return 0;
    }

    public boolean isFilterOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt18());
        }
        return false;
    }

    public int getFilterLife() {
        if (this.state != null) {
            return this.state.flagAt14();
        }
        return 0;
    }

    /**
     * statusAt39 through toBoolean; setDisplay compares against it.
     */
    public boolean isDisplayOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt39());
        }
        return false;
    }

    public int getDisplayLevel() {
        if (this.state != null) {
            return this.state.flagAt33();
        }
        return 0;
    }

    public boolean isSettingROn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt42());
        }
        return false;
    }

    public int getBeepLevel() {
        if (this.state != null) {
            return this.state.flagAt34();
        }
        return 0;
    }

    /**
     * statusAt30 through toBoolean; setSwing compares against it.
     */
    public boolean isSwingEnabled() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt30());
        }
        return false;
    }

    public int getSwingAngle() {
        if (this.state != null) {
            return this.state.flagAt21();
        }
        return 0;
    }

    public boolean isAirQualityOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt21());
        }
        return false;
    }

    public int getAirQualityLevel() {
        if (this.state != null) {
            return this.state.flagAt17();
        }
        return 0;
    }

    /**
     * statusAt47 through toBoolean, one of the three values setFlags checks.
     */
    public boolean isAutoFanOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt47());
        }
        return false;
    }

    /**
     * statusAt48 through toBoolean, also checked by setFlags.
     */
    public boolean isAutoModeOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.statusAt48());
        }
        return false;
    }

    /**
     * Starts at 0 and is replaced by the parsed statusAt180 whenever state exists. Integer.valueOf
     * accepts "22" or "-5" but throws NumberFormatException on "" or "22.5", and nothing here
     * catches it.
     */
    public int getTargetTemp() {
        int ival = 0;
        if (this.state != null) {
            String sval = this.state.statusAt180();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    public int getFanLevel() {
        if (this.state != null) {
            return this.state.flagAt1();
        }
        return 0;
    }

    /**
     * Raw statusAt0 text, compared by setRunState; "auto" with no state.
     */
    public String getFanSpeed() {
        if (this.state != null) {
            return this.state.statusAt0();
        }
        return "auto";
    }

    /**
     * Parses statusAt6 and returns 60 only when there is no state; non-numeric text throws as in
     * getTargetTemp.
     */
    public int getTimerMinutes() {
        int ival = 60;
        if (this.state != null) {
            String sval = this.state.statusAt6();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    /**
     * Parses displayAt8, an accessor family separate from the status fields; 27 applies only with
     * no state.
     */
    public int getMinTemp() {
        int ival = 27;
        if (this.state != null) {
            String sval = this.state.displayAt8();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    /**
     * Parses statusAt5, the same field setTargetTemp compares as text; 26 applies only with no
     * state.
     */
    public int getMaxTemp() {
        int ival = 26;
        if (this.state != null) {
            String sval = this.state.statusAt5();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    /**
     * Raw statusAt25 text, the swing value setModeAndSwing checks; "auto" with no state.
     */
    public String getSwingMode() {
        if (this.state != null) {
            return this.state.statusAt25();
        }
        return "auto";
    }

    /**
     * Raw statusAt2 text, also read by getHeatingRemaining and setFanSpeedMode; "cool" with no
     * state.
     */
    public String getMode() {
        if (this.state != null) {
            return this.state.statusAt2();
        }
        return "cool";
    }

    /**
     * The model, firmware and serial getters read statusAt54, 55 and 56 as stored text, or empty
     * text with no state.
     */
    public String getModelName() {
        if (this.state != null) {
            return this.state.statusAt54();
          } else {
            return "";
          }
    }

    public String getFirmwareVersion() {
        if (this.state != null) {
            return this.state.statusAt55();
        } else {
            return "";
        }
    }

    public String getSerialNumber() {
        if (this.state != null) {
            return this.state.statusAt56();
        } else {
            return "";
        }
    }

    /**
     * Region, language and time zone come from statusAt58, 59 and 60, passed through unparsed.
     */
    public String getRegion() {
        if (this.state != null) {
            return this.state.statusAt58();
        } else {
            return "";
        }
    }

    public String getLanguage() {
        if (this.state != null) {
            return this.state.statusAt59();
        } else {
            return "";
        }
    }

    public String getTimeZone() {
        if (this.state != null) {
            return this.state.statusAt60();
        } else {
            return "";
        }
    }

    /**
     * getOptionAa through getOptionAf read statusAt61 to statusAt66 in order, each returning empty
     * text with no state.
     */
    public String getOptionAa() {
        if(this.state != null) {
            return this.state.statusAt61();
        } else {
            return "";
        }
    }

    public String getOptionAb() {
        if(this.state != null) {
            return this.state.statusAt62();
        } else {
            return "";
        }
    }

    public String getOptionAc() {
        if(this.state != null) {
            return this.state.statusAt63();
        } else {
            return "";
        }
    }

    public String getOptionAd() {
        if(this.state != null) {
            return this.state.statusAt64();
        } else {
            return "";
        }
    }

    public String getOptionAe() {
        if(this.state != null) {
            return this.state.statusAt65();
        } else {
            return "";
        }
    }

    public String getOptionAf() {
        if(this.state != null) {
            return this.state.statusAt66();
        } else {
            return "";
        }
    }

    /**
     * From getOptionAg the index jumps to statusAt106, then rises by one per letter to getOptionAz
     * at 125.
     */
    public String getOptionAg() {
        if(this.state != null) {
            return this.state.statusAt106();
        } else {
            return "";
        }
    }

    public String getOptionAh() {
        if(this.state != null) {
            return this.state.statusAt107();
        } else {
            return "";
        }
    }

    public String getOptionAi() {
        if(this.state != null) {
            return this.state.statusAt108();
        } else {
            return "";
        }
    }

    public String getOptionAj() {
        if(this.state != null) {
            return this.state.statusAt109();
        } else {
            return "";
        }
    }

    public String getOptionAk() {
        if(this.state != null) {
            return this.state.statusAt110();
        } else {
            return "";
        }
    }

    public String getOptionAl() {
        if(this.state != null) {
            return this.state.statusAt111();
        } else {
            return "";
        }
    }

    public String getOptionAm() {
        if(this.state != null) {
            return this.state.statusAt112();
        } else {
            return "";
        }
    }

    public String getOptionAn() {
        if(this.state != null) {
            return this.state.statusAt113();
        } else {
            return "";
        }
    }

    public String getOptionAo() {
        if(this.state != null) {
            return this.state.statusAt114();
        } else {
            return "";
        }
    }

    public String getOptionAp() {
        if(this.state != null) {
            return this.state.statusAt115();
        } else {
            return "";
        }
    }

    public String getOptionAq() {
        if(this.state != null) {
            return this.state.statusAt116();
        } else {
            return "";
        }
    }

    public String getOptionAr() {
        if(this.state != null) {
            return this.state.statusAt117();
        } else {
            return "";
        }
    }

    public String getOptionAs() {
        if(this.state != null) {
            return this.state.statusAt118();
        } else {
            return "";
        }
    }

    public String getOptionAt() {
        if(this.state != null) {
            return this.state.statusAt119();
        } else {
            return "";
        }
    }

    public String getOptionAu() {
        if(this.state != null) {
            return this.state.statusAt120();
        } else {
            return "";
        }
    }

    public String getOptionAv() {
        if(this.state != null) {
            return this.state.statusAt121();
        } else {
            return "";
        }
    }

    public String getOptionAw() {
        if(this.state != null) {
            return this.state.statusAt122();
        } else {
            return "";
        }
    }

    public String getOptionAx() {
        if(this.state != null) {
            return this.state.statusAt123();
        } else {
            return "";
        }
    }

    public String getOptionAy() {
        if(this.state != null) {
            return this.state.statusAt124();
        } else {
            return "";
        }
    }

    public String getOptionAz() {
        if(this.state != null) {
            return this.state.statusAt125();
        } else {
            return "";
        }
    }

    /**
     * The settings run continues straight on from the options: getSettingAa reads 126 and each
     * later letter adds one.
     */
    public String getSettingAa() {
        if(this.state != null) {
            return this.state.statusAt126();
        } else {
            return "";
        }
    }

    public String getSettingAb() {
        if(this.state != null) {
            return this.state.statusAt127();
        } else {
            return "";
        }
    }

    public String getSettingAc() {
        if(this.state != null) {
            return this.state.statusAt128();
        } else {
            return "";
        }
    }

    public String getSettingAd() {
        if(this.state != null) {
            return this.state.statusAt129();
        } else {
            return "";
        }
    }

    public String getSettingAe() {
        if(this.state != null) {
            return this.state.statusAt130();
        } else {
            return "";
        }
    }

    public String getSettingAf() {
        if(this.state != null) {
            return this.state.statusAt131();
        } else {
            return "";
        }
    }

    public String getSettingAg() {
        if(this.state != null) {
            return this.state.statusAt132();
        } else {
            return "";
        }
    }

    public String getSettingAh() {
        if(this.state != null) {
            return this.state.statusAt133();
        } else {
            return "";
        }
    }

    public String getSettingAi() {
        if(this.state != null) {
            return this.state.statusAt134();
        } else {
            return "";
        }
    }

    public String getSettingAj() {
        if(this.state != null) {
            return this.state.statusAt135();
        } else {
            return "";
        }
    }

    public String getSettingAk() {
        if(this.state != null) {
            return this.state.statusAt136();
        } else {
            return "";
        }
    }

    /**
     * Example of the mapping: Al is the twelfth letter, so 126 plus 11 gives statusAt137.
     */
    public String getSettingAl() {
        if(this.state != null) {
            return this.state.statusAt137();
        } else {
            return "";
        }
    }

    public String getSettingAm() {
        if(this.state != null) {
            return this.state.statusAt138();
        } else {
            return "";
        }
    }

    public String getSettingAn() {
        if(this.state != null) {
            return this.state.statusAt139();
        } else {
            return "";
        }
    }

    public String getSettingAo() {
        if(this.state != null) {
            return this.state.statusAt140();
        } else {
            return "";
        }
    }

    public String getSettingAp() {
        if(this.state != null) {
            return this.state.statusAt141();
        } else {
            return "";
        }
    }

    public String getSettingAq() {
        if(this.state != null) {
            return this.state.statusAt142();
        } else {
            return "";
        }
    }

    public String getSettingAr() {
        if(this.state != null) {
            return this.state.statusAt143();
        } else {
            return "";
        }
    }

    public String getSettingAs() {
        if(this.state != null) {
            return this.state.statusAt144();
        } else {
            return "";
        }
    }

    public String getSettingAt() {
        if(this.state != null) {
            return this.state.statusAt145();
        } else {
            return "";
        }
    }

    public String getSettingAu() {
        if(this.state != null) {
            return this.state.statusAt146();
        } else {
            return "";
        }
    }

    public String getSettingAv() {
        if(this.state != null) {
            return this.state.statusAt147();
        } else {
            return "";
        }
    }

    public String getSettingAw() {
        if(this.state != null) {
            return this.state.statusAt148();
        } else {
            return "";
        }
    }

    public String getSettingAx() {
        if(this.state != null) {
            return this.state.statusAt149();
        } else {
            return "";
        }
    }

    public String getSettingAy() {
        if(this.state != null) {
            return this.state.statusAt150();
        } else {
            return "";
        }
    }

    public String getSettingAz() {
        if(this.state != null) {
            return this.state.statusAt151();
        } else {
            return "";
        }
    }

    /**
     * getSettingBa resumes at 152, right after getSettingAz at 151, and keeps the one-per-letter
     * step.
     */
    public String getSettingBa() {
        if(this.state != null) {
            return this.state.statusAt152();
        } else {
            return "";
        }
    }

    public String getSettingBb() {
        if(this.state != null) {
            return this.state.statusAt153();
        } else {
            return "";
        }
    }

    public String getSettingBc() {
        if(this.state != null) {
            return this.state.statusAt154();
        } else {
            return "";
        }
    }

    public String getSettingBd() {
        if(this.state != null) {
            return this.state.statusAt155();
        } else {
            return "";
        }
    }

    public String getSettingBe() {
        if(this.state != null) {
            return this.state.statusAt156();
        } else {
            return "";
        }
    }

    public String getSettingBf() {
        if(this.state != null) {
            return this.state.statusAt157();
        } else {
            return "";
        }
    }

    public String getSettingBg() {
        if(this.state != null) {
            return this.state.statusAt158();
        } else {
            return "";
        }
    }

    public String getSettingBh() {
        if(this.state != null) {
            return this.state.statusAt159();
        } else {
            return "";
        }
    }

    public String getSettingBi() {
        if(this.state != null) {
            return this.state.statusAt160();
        } else {
            return "";
        }
    }

    public String getSettingBj() {
        if(this.state != null) {
            return this.state.statusAt161();
        } else {
            return "";
        }
    }

    public String getSettingBk() {
        if(this.state != null) {
            return this.state.statusAt162();
        } else {
            return "";
        }
    }

    /**
     * Like every getter in this run, the value is stored text with no parsing, and empty text
     * stands in only when state is null.
     */
    public String getSettingBl() {
        if(this.state != null) {
            return this.state.statusAt163();
        } else {
            return "";
        }
    }

    public String getSettingBm() {
        if(this.state != null) {
            return this.state.statusAt164();
        } else {
            return "";
        }
    }

    public String getSettingBn() {
        if(this.state != null) {
            return this.state.statusAt165();
        } else {
            return "";
        }
    }

    public String getSettingBo() {
        if(this.state != null) {
            return this.state.statusAt166();
        } else {
            return "";
        }
    }

    public String getSettingBp() {
        if(this.state != null) {
            return this.state.statusAt167();
        } else {
            return "";
        }
    }

    public String getSettingBq() {
        if(this.state != null) {
            return this.state.statusAt168();
        } else {
            return "";
        }
    }

    public String getSettingBr() {
        if(this.state != null) {
            return this.state.statusAt169();
        } else {
            return "";
        }
    }

    public String getSettingBs() {
        if(this.state != null) {
            return this.state.statusAt170();
        } else {
            return "";
        }
    }

    public String getSettingBt() {
        if(this.state != null) {
            return this.state.statusAt171();
        } else {
            return "";
        }
    }

    public String getSettingBu() {
        if(this.state != null) {
            return this.state.statusAt172();
        } else {
            return "";
        }
    }

    public String getSettingBv() {
        if(this.state != null) {
            return this.state.statusAt173();
        } else {
            return "";
        }
    }

    /**
     * Reads statusAt174, the highest index any setting getter reaches.
     */
    public String getSettingBw() {
        if(this.state != null) {
            return this.state.statusAt174();
        } else {
            return "";
        }
    }
}
