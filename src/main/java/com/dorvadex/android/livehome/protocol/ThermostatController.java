package com.dorvadex.android.livehome.protocol;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Controller for one thermostat, built on a ThermostatState it creates itself. Every method checks
 * that state is non-null before using it, and falls back to a fixed value or false when it is
 * null. The setters follow one pattern: if the current reading already matches the request they
 * return true without sending anything. Otherwise they build a command from state and return
 * whatever sendAsync reports.
 */
public class ThermostatController extends DeviceControl {

    private ThermostatState state = null;
    private boolean pending = false;

    /**
     * state is created here and never reassigned in this class. The null checks elsewhere
     * therefore only matter if a subclass or the base class clears it.
     */
    public ThermostatController() {
        this.state = new ThermostatState() ;
        // The inherited protocol field and state are the same object, so anything the base class
        // does through protocol acts on this controller's state.
        this.protocol = this.state;
    }

    @Override
    public void setDeviceName(String mName) {
        // A name given while state is null is dropped and not kept for later.
        if(this.state!= null) this.state.setName(mName);
    }

    @Override
    public boolean consumeDirty() {
        if (this.state != null) {
            return this.state.consumeChange();
        }
        return false;
    }

    @Override
    public boolean sendStateCommand(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Skips sending only when the status already equals isOn and pending is false. If
            // pending is set, the command is sent even when the states match.
            if ((isStatusValid() == isOn) && !pending) {
                return true;
            } else {
                String cmd = this.state.stateCommand(isOn, toastError);
                result = sendAsync(cmd);
            }
        }
        return result;
    }

    @Override
    public boolean isPending() {
        if (this.state != null) {
            // Sends a status query for the current address, which is empty when state has none.
            // The return value only says whether sendAsync accepted the query. It is not a reading
            // of any state.
            String cmd = ThermostatState.queryCommand(getAddressOrEmpty());

            return sendAsync(cmd);
        }
        return false;
    }

    @Override
    public String getCommand() {
        // Returns "" when there is no state, the same as an empty command from state.
        if (this.state != null) {
            return this.state.command();
        }
        return "";
    }

    @Override
    public String getAddressOrEmpty() {
        // Returns "" with no state, which isPending then passes to queryCommand.
        if (this.state != null)
            return this.state.address();
        return "";
    }

    /**
     * Returns 0 unless mode is exactly "heat" (case-sensitive) and heatingLevel is above zero.
     * heatingRemaining is never read otherwise.
     */
    public int getHeatingRemaining() {
        if (this.state != null && this.state.mode().equals("heat")) {
            if (this.state.heatingLevel() > 0) {
                return this.state.heatingRemaining();
            }
        }

        return 0;
    }

    /**
     * Sends a timer command built from four pieces: the current hour and minute, the hour and
     * minute once timeMinutes have passed, and the span itself split into whole hours (offDay) and
     * leftover minutes (offTime). Times use the device's default time zone. Example: at 13:50:42
     * with timeMinutes 90, toHour "13", toMin "50", offHour "15", offMin "20", offDay "1", offTime
     * "30". Past midnight the end hour wraps, so 23:30 plus 60 gives offHour "00".
     */
    public boolean setTimerOff(int timeMinutes, boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // hour and minute now and after timeMinutes, plus the span split into hours and minutes
            Date date =new Date();
            SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String dateStr=sdf.format(date);
            // Characters 11-13 and 14-16 of "yyyy-MM-dd HH:mm:ss" are the hour and minute.
            // Changing the pattern means changing these indices too.
            String toHour = dateStr.substring(11, 13);
            String toMin = dateStr.substring(14, 16);

            // Adds timeMinutes to the current time in whole seconds; the milliseconds are dropped
            // by the /1000. timeMinutes * 60 is computed as an int before it joins the long sum,
            // so it wraps for spans above 35,791,394 minutes. A negative timeMinutes moves the
            // time backwards.
            date.setTime((long)(date.getTime() / 1000 + timeMinutes * 60) * 1000);

            String newDateStr = sdf.format(date);
            String offHour = newDateStr.substring(11,13);
            String offMin = newDateStr.substring(14,16);
            // Whole hours of the span. 150 minutes gives "2" here and "30" in offTime. Both are
            // plain decimal strings with no zero padding.
            String offDay = Integer.toString(timeMinutes / 60);
            String offTime = Integer.toString(timeMinutes % 60);

            String cmd = this.state.timerOffCommand(isOn, toHour, toMin, offHour, offMin, offDay, offTime, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Same time and span calculation as setTimerOff, but the result goes into timerMinutesCommand.
     * Keep the two in step if the calculation changes.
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

            date.setTime((long)(date.getTime() / 1000 + timeMinutes * 60) * 1000);

            String newDateStr = sdf.format(date);
            String offHour = newDateStr.substring(11,13);
            String offMin = newDateStr.substring(14,16);
            String offDay = Integer.toString(timeMinutes / 60);
            String offTime = Integer.toString(timeMinutes % 60);

            String cmd = this.state.timerMinutesCommand(isOn, toHour, toMin, offHour, offMin, offDay, offTime, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Returns true with no send when the display already matches isOn.
     */
    public boolean setDisplay(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if (isDisplayOn() == isOn)
                return true;
            String cmd = this.state.displayCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Skips the send only when all three flags already match. If any one differs, all three are
     * sent together. flagsCommand takes sterilize first, then auto-fan, then auto-mode, which is
     * not the parameter order of this method.
     */
    public boolean setFlags(boolean isAutoFanOn, boolean isAutoModeOn, boolean isSteriOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if((isAutoFanOn() == isAutoFanOn) && (isAutoModeOn() == isAutoModeOn) && (isSterilizeOn() == isSteriOn))
                return true;

            String cmd = this.state.flagsCommand(isSteriOn, isAutoFanOn, isAutoModeOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setFanSpeedMode(String hexLevel, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if((getMode() == hexLevel) && (this.pending == false))
                return true;
            String cmd = this.state.fanSpeedModeCommand(hexLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Returns true with no send when the sleep flag already matches isOn.
     */
    public boolean setSleep(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isSleepOn() == isOn))
                return true;
            String cmd = this.state.sleepCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setLight(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isSettingROn() == isOn))
                return true;
            String cmd = this.state.lightCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Returns true with no send when the lock flag already matches isOn.
     */
    public boolean setLock(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isLockOn() == isOn))
                return true;
            String cmd = this.state.lockCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Returns true with no send when the humidity flag already matches isOn.
     */
    public boolean setHumidity(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isHumidityOn() == isOn))
                return true;
            String cmd = this.state.humidityCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setEco(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isTimerOn() == isOn))
                return true;
            String cmd = this.state.ecoCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setTurbo(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isEcoOn() == isOn))
                return true;
            String cmd = this.state.turboCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setNight(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isTurboOn() == isOn))
                return true;
            String cmd = this.state.nightCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setNightMode(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isNightOn() == isOn))
                return true;
            String cmd = this.state.nightModeCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * A send happens when either the hex level or the swing flag differs. Both are sent together
     * in one command.
     */
    public boolean setModeAndSwing(String hexLevel, boolean isSwingOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // Uses equals here, so the comparison is by content. getSwingMode() must not return
            // null or this throws.
            if((getSwingMode().equals(hexLevel)) && (isLightOn() == isSwingOn))
                return true;
            String cmd = this.state.modeAndSwingCommand(hexLevel, isSwingOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    /**
     * Returns true with no send when swing already matches isOn.
     */
    public boolean setSwing(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if ((isSwingEnabled() == isOn))
                return true;
            String cmd = this.state.swingCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setTempLevel(int newLevel, boolean toastError) {
        boolean result = false;
        if(this.state != null) {
            // Compares against getTargetTemp(), which throws if the stored target is not a number.
            // In that case this setter never reaches the send.
            if(getTargetTemp() == newLevel)
               return true;
            String cmd = this.state.tempLevelCommand(newLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setPowerState(boolean isOn, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if (ToastUtil.toBoolean(state.muteState()) == isOn) {
                return true;
            }
            String cmd = this.state.powerStateCommand(isOn, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setTargetTemp(int mTemp, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            // A string comparison against the decimal form of mTemp: "26" matches 26, but "026" or
            // "26.0" would not and would cause a send. pending forces a send even when the values
            // match.
            if (this.state.maxTemp().equals(String.valueOf(mTemp))
                    && (this.pending == false)) {
                return true;
            }
            String cmd = this.state.targetTempCommand(mTemp, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setMode(String hexLevel, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if(getFanSpeed() == hexLevel)
               return true;
            String cmd = this.state.modeCommand(hexLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    public boolean setRunState(String hexLevel, boolean toastError) {
        boolean result = false;
        if (this.state != null) {
            if(getRunState() == hexLevel)
               return true;
            String cmd = this.state.runStateCommand(hexLevel, toastError);
            result = sendAsync(cmd);
        }
        return result;
    }

    // parse response
    @Override
    public boolean parseResponse(String mlg_str) {
        // The base class gets the first try at every message. state.parse runs only when the base
        // class does not accept it. Listeners are notified only when state.parse succeeds, so a
        // message handled by the base class never triggers notifyStateChanged here.
        boolean bresult = super.parseResponse(mlg_str);
        if (!bresult) {
            if (this.state != null) {
                bresult = this.state.parse(mlg_str);
                // Logs every attempt at error level, whether parsing succeeded or not.
                Log.e("ParseResult", "bresult=" + bresult);
                if (bresult) {
                    notifyStateChanged();
                }
            }
        }
        return bresult;
    }

    @Override
    public boolean isStatusValid() {
        if (this.state != null) {
            // With no state, the status counts as off, so sendStateCommand(false) can still return
            // early only if state exists.
            return ToastUtil.toBoolean(this.state.statusState());
        }
        return false;
    }

    /**
     * The getters from here on never throw on a null state. Each returns a fixed fallback instead:
     * "off", "2", "18", "0", "auto", "cool", 0 or false. Callers cannot tell a fallback from a
     * real reading.
     */
    public String getRunState() {
        if (this.state != null) {
            return state.runState();
        }
        return "off";
    }

    /**
     * Returns the string "2" rather than a number when there is no state.
     */
    public String getLevelText() {
        if (this.state != null) {
            return this.state.levelText();
        }
        return "2";
    }

    public boolean isLightOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.lightState());
        }
        return false;
    }

    public int getLightLevel() {
        if (this.state != null) {
            return this.state.lightLevel();
        }
        return 0;
    }

    public String getSleepTimeText() {
        if (this.state != null) {
            return state.sleepTimeText();
        }
        return "0";
    }

    public String getTimerText() {
        if (this.state != null) {
            return this.state.timerText();
        }
        return "0";
    }

    /**
     * Returns "18" as text with no state. This is separate from the numeric defaults of getMinTemp
     * and getMaxTemp.
     */
    public String getSetpointText() {
        if (this.state != null) {
            return this.state.setpointText();
        }
        return "18";
    }

    public boolean isSterilizeOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.sterilizeState());
        }
        return false;
    }

    public int getSterilizeLevel() {
        if (this.state != null) {
            return this.state.sterilizeLevel();
        }
        return 0;
    }

    public boolean isMuteOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.muteState());
        }
        return false;
    }

    public boolean isSleepOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(state.sleepState());
        }
        return false;
    }

    public boolean isLockOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.lockState());
        }
        return false;
    }

    public int getLockLevel() {
        if (this.state != null) {
            return this.state.lockLevel();
        }
        return 0;
    }

    public int getSleepTime() {
        if (this.state != null) {
            return this.state.sleepTime();
        }
        return 0;
    }

    public boolean isTimerOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.timerState());
        }
        return false;
    }

    public int getTimerValue() {
        if (this.state != null) {
            return this.state.timerValue();
        }
        return 0;
    }

    public boolean isEcoOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.ecoState());
        }
        return false;
    }

    public int getEcoLevel() {
        if (this.state != null) {
            return this.state.ecoLevel();
        }
        return 0;
    }

    public boolean isTurboOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.turboState());
        }
        return false;
    }

    public int getTurboLevel() {
        if (this.state != null) {
            return this.state.turboLevel();
        }
        return 0;
    }

    public boolean isNightOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.nightState()) ;
        }
        return false;
    }

    public boolean isHumidityOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.humidityState());
        }
        return false;
    }

    public int getHumidityLevel() {
        if (this.state != null) {
            return this.state.humidityLevel();
        }
        return 0;
    }

    public boolean isFilterOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.filterState());
        }
        return false;
    }

    public int getFilterLife() {
        if (this.state != null) {
            return this.state.filterLife();
        }
        return 0;
    }

    public boolean isDisplayOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.displayState());
        }
        return false;
    }

    public int getDisplayLevel() {
        if (this.state != null) {
            return this.state.displayLevel();
        }
        return 0;
    }

    public boolean isSettingROn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.settingRState());
        }
        return false;
    }

    public int getBeepLevel() {
        if (this.state != null) {
            return this.state.beepLevel();
        }
        return 0;
    }

    public boolean isSwingEnabled() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.swingState());
        }
        return false;
    }

    public int getSwingAngle() {
        if (this.state != null) {
            return this.state.swingAngle();
        }
        return 0;
    }

    public boolean isAirQualityOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.airQualityState());
        }
        return false;
    }

    public int getAirQualityLevel() {
        if (this.state != null) {
            return this.state.airQualityLevel();
        }
        return 0;
    }

    public boolean isAutoFanOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.autoFanState());
        }
        return false;
    }

    public boolean isAutoModeOn() {
        if (this.state != null) {
            return ToastUtil.toBoolean(this.state.autoModeState());
        }
        return false;
    }

    /**
     * Integer.valueOf throws NumberFormatException when targetTemp is empty or not a decimal
     * number. The 0 default covers only a null state, not a bad value.
     */
    public int getTargetTemp() {
        int ival = 0;
        if (this.state != null) {
            String sval = this.state.targetTemp();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    public int getFanLevel() {
        if (this.state != null) {
            return this.state.fanLevel();
        }
        return 0;
    }

    /**
     * Returns "auto" as the fallback when there is no state.
     */
    public String getFanSpeed() {
        if (this.state != null) {
            return this.state.fanSpeed();
        }
        return "auto";
    }

    /**
     * The default of 60 applies only when state is null. A non-numeric timerMinutes throws
     * instead.
     */
    public int getTimerMinutes() {
        int ival = 60;
        if (this.state != null) {
            String sval = this.state.timerMinutes();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    /**
     * The default of 27 applies only when state is null. A non-numeric minTemp throws instead.
     */
    public int getMinTemp() {
        int ival = 27;
        if (this.state != null) {
            String sval = this.state.minTemp();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    /**
     * The default of 26 applies only when state is null. A non-numeric maxTemp throws instead.
     */
    public int getMaxTemp() {
        int ival = 26;
        if (this.state != null) {
            String sval = this.state.maxTemp();
            ival = Integer.valueOf(sval);
        }
        return ival;
    }

    public String getSwingMode() {
        if (this.state != null) {
            return this.state.swingMode();
        }
        return "auto";
    }

    /**
     * Returns "cool" as the fallback when there is no state.
     */
    public String getMode() {
        if (this.state != null) {
            return this.state.mode();
        }
        return "cool";
    }

    /**
     * Returns empty strings with no state, so an empty value can mean either no state or an empty
     * field.
     */
    public String getModelName() {
        if (this.state != null) {
            return this.state.modelName();
          } else {
            return "";
          }
    }

    public String getFirmwareVersion() {
        if (this.state != null) {
            return this.state.firmwareVersion();
        } else {
            return "";
        }
    }

    public String getSerialNumber() {
        if (this.state != null) {
            return this.state.serialNumber();
        } else {
            return "";
        }
    }

    public String getRegion() {
        if (this.state != null) {
            return this.state.region();
        } else {
            return "";
        }
    }

    public String getLanguage() {
        if (this.state != null) {
            return this.state.language();
        } else {
            return "";
        }
    }

    public String getTimeZone() {
        if (this.state != null) {
            return this.state.timeZone();
        } else {
            return "";
        }
    }

    /**
     * The option getters from here on all pass state's value through unchanged, or return "" when
     * state is null.
     */
    public String getOptionAa() {
        if(this.state != null) {
            return this.state.optionAa();
        } else {
            return "";
        }
    }

    public String getOptionAb() {
        if(this.state != null) {
            return this.state.optionAb();
        } else {
            return "";
        }
    }

    public String getOptionAc() {
        if(this.state != null) {
            return this.state.optionAc();
        } else {
            return "";
        }
    }

    public String getOptionAd() {
        if(this.state != null) {
            return this.state.optionAd();
        } else {
            return "";
        }
    }

    public String getOptionAe() {
        if(this.state != null) {
            return this.state.optionAe();
        } else {
            return "";
        }
    }

    public String getOptionAf() {
        if(this.state != null) {
            return this.state.optionAf();
        } else {
            return "";
        }
    }

    public String getOptionAg() {
        if(this.state != null) {
            return this.state.optionAg();
        } else {
            return "";
        }
    }

    public String getOptionAh() {
        if(this.state != null) {
            return this.state.optionAh();
        } else {
            return "";
        }
    }

    public String getOptionAi() {
        if(this.state != null) {
            return this.state.optionAi();
        } else {
            return "";
        }
    }

    public String getOptionAj() {
        if(this.state != null) {
            return this.state.optionAj();
        } else {
            return "";
        }
    }

    public String getOptionAk() {
        if(this.state != null) {
            return this.state.optionAk();
        } else {
            return "";
        }
    }

    public String getOptionAl() {
        if(this.state != null) {
            return this.state.optionAl();
        } else {
            return "";
        }
    }

    public String getOptionAm() {
        if(this.state != null) {
            return this.state.optionAm();
        } else {
            return "";
        }
    }

    public String getOptionAn() {
        if(this.state != null) {
            return this.state.optionAn();
        } else {
            return "";
        }
    }

    public String getOptionAo() {
        if(this.state != null) {
            return this.state.optionAo();
        } else {
            return "";
        }
    }

    public String getOptionAp() {
        if(this.state != null) {
            return this.state.optionAp();
        } else {
            return "";
        }
    }

    public String getOptionAq() {
        if(this.state != null) {
            return this.state.optionAq();
        } else {
            return "";
        }
    }

    public String getOptionAr() {
        if(this.state != null) {
            return this.state.optionAr();
        } else {
            return "";
        }
    }

    public String getOptionAs() {
        if(this.state != null) {
            return this.state.optionAs();
        } else {
            return "";
        }
    }

    public String getOptionAt() {
        if(this.state != null) {
            return this.state.optionAt();
        } else {
            return "";
        }
    }

    public String getOptionAu() {
        if(this.state != null) {
            return this.state.optionAu();
        } else {
            return "";
        }
    }

    public String getOptionAv() {
        if(this.state != null) {
            return this.state.optionAv();
        } else {
            return "";
        }
    }

    public String getOptionAw() {
        if(this.state != null) {
            return this.state.optionAw();
        } else {
            return "";
        }
    }

    public String getOptionAx() {
        if(this.state != null) {
            return this.state.optionAx();
        } else {
            return "";
        }
    }

    public String getOptionAy() {
        if(this.state != null) {
            return this.state.optionAy();
        } else {
            return "";
        }
    }

    public String getOptionAz() {
        if(this.state != null) {
            return this.state.optionAz();
        } else {
            return "";
        }
    }

    /**
     * The setting getters from here on follow the same rule: state's value unchanged, or "" with
     * no state.
     */
    public String getSettingAa() {
        if(this.state != null) {
            return this.state.settingAa();
        } else {
            return "";
        }
    }

    public String getSettingAb() {
        if(this.state != null) {
            return this.state.settingAb();
        } else {
            return "";
        }
    }

    public String getSettingAc() {
        if(this.state != null) {
            return this.state.settingAc();
        } else {
            return "";
        }
    }

    public String getSettingAd() {
        if(this.state != null) {
            return this.state.settingAd();
        } else {
            return "";
        }
    }

    public String getSettingAe() {
        if(this.state != null) {
            return this.state.settingAe();
        } else {
            return "";
        }
    }

    public String getSettingAf() {
        if(this.state != null) {
            return this.state.settingAf();
        } else {
            return "";
        }
    }

    public String getSettingAg() {
        if(this.state != null) {
            return this.state.settingAg();
        } else {
            return "";
        }
    }

    public String getSettingAh() {
        if(this.state != null) {
            return this.state.settingAh();
        } else {
            return "";
        }
    }

    public String getSettingAi() {
        if(this.state != null) {
            return this.state.settingAi();
        } else {
            return "";
        }
    }

    public String getSettingAj() {
        if(this.state != null) {
            return this.state.settingAj();
        } else {
            return "";
        }
    }

    public String getSettingAk() {
        if(this.state != null) {
            return this.state.settingAk();
        } else {
            return "";
        }
    }

    public String getSettingAl() {
        if(this.state != null) {
            return this.state.settingAl();
        } else {
            return "";
        }
    }

    public String getSettingAm() {
        if(this.state != null) {
            return this.state.settingAm();
        } else {
            return "";
        }
    }

    public String getSettingAn() {
        if(this.state != null) {
            return this.state.settingAn();
        } else {
            return "";
        }
    }

    public String getSettingAo() {
        if(this.state != null) {
            return this.state.settingAo();
        } else {
            return "";
        }
    }

    public String getSettingAp() {
        if(this.state != null) {
            return this.state.settingAp();
        } else {
            return "";
        }
    }

    public String getSettingAq() {
        if(this.state != null) {
            return this.state.settingAq();
        } else {
            return "";
        }
    }

    public String getSettingAr() {
        if(this.state != null) {
            return this.state.settingAr();
        } else {
            return "";
        }
    }

    public String getSettingAs() {
        if(this.state != null) {
            return this.state.settingAs();
        } else {
            return "";
        }
    }

    public String getSettingAt() {
        if(this.state != null) {
            return this.state.settingAt();
        } else {
            return "";
        }
    }

    public String getSettingAu() {
        if(this.state != null) {
            return this.state.settingAu();
        } else {
            return "";
        }
    }

    public String getSettingAv() {
        if(this.state != null) {
            return this.state.settingAv();
        } else {
            return "";
        }
    }

    public String getSettingAw() {
        if(this.state != null) {
            return this.state.settingAw();
        } else {
            return "";
        }
    }

    public String getSettingAx() {
        if(this.state != null) {
            return this.state.settingAx();
        } else {
            return "";
        }
    }

    public String getSettingAy() {
        if(this.state != null) {
            return this.state.settingAy();
        } else {
            return "";
        }
    }

    public String getSettingAz() {
        if(this.state != null) {
            return this.state.settingAz();
        } else {
            return "";
        }
    }

    public String getSettingBa() {
        if(this.state != null) {
            return this.state.settingBa();
        } else {
            return "";
        }
    }

    public String getSettingBb() {
        if(this.state != null) {
            return this.state.settingBb();
        } else {
            return "";
        }
    }

    public String getSettingBc() {
        if(this.state != null) {
            return this.state.settingBc();
        } else {
            return "";
        }
    }

    public String getSettingBd() {
        if(this.state != null) {
            return this.state.settingBd();
        } else {
            return "";
        }
    }

    public String getSettingBe() {
        if(this.state != null) {
            return this.state.settingBe();
        } else {
            return "";
        }
    }

    public String getSettingBf() {
        if(this.state != null) {
            return this.state.settingBf();
        } else {
            return "";
        }
    }

    public String getSettingBg() {
        if(this.state != null) {
            return this.state.settingBg();
        } else {
            return "";
        }
    }

    public String getSettingBh() {
        if(this.state != null) {
            return this.state.settingBh();
        } else {
            return "";
        }
    }

    public String getSettingBi() {
        if(this.state != null) {
            return this.state.settingBi();
        } else {
            return "";
        }
    }

    public String getSettingBj() {
        if(this.state != null) {
            return this.state.settingBj();
        } else {
            return "";
        }
    }

    public String getSettingBk() {
        if(this.state != null) {
            return this.state.settingBk();
        } else {
            return "";
        }
    }

    public String getSettingBl() {
        if(this.state != null) {
            return this.state.settingBl();
        } else {
            return "";
        }
    }

    public String getSettingBm() {
        if(this.state != null) {
            return this.state.settingBm();
        } else {
            return "";
        }
    }

    public String getSettingBn() {
        if(this.state != null) {
            return this.state.settingBn();
        } else {
            return "";
        }
    }

    public String getSettingBo() {
        if(this.state != null) {
            return this.state.settingBo();
        } else {
            return "";
        }
    }

    public String getSettingBp() {
        if(this.state != null) {
            return this.state.settingBp();
        } else {
            return "";
        }
    }

    public String getSettingBq() {
        if(this.state != null) {
            return this.state.settingBq();
        } else {
            return "";
        }
    }

    public String getSettingBr() {
        if(this.state != null) {
            return this.state.settingBr();
        } else {
            return "";
        }
    }

    public String getSettingBs() {
        if(this.state != null) {
            return this.state.settingBs();
        } else {
            return "";
        }
    }

    public String getSettingBt() {
        if(this.state != null) {
            return this.state.settingBt();
        } else {
            return "";
        }
    }

    public String getSettingBu() {
        if(this.state != null) {
            return this.state.settingBu();
        } else {
            return "";
        }
    }

    public String getSettingBv() {
        if(this.state != null) {
            return this.state.settingBv();
        } else {
            return "";
        }
    }

    public String getSettingBw() {
        if(this.state != null) {
            return this.state.settingBw();
        } else {
            return "";
        }
    }
}
