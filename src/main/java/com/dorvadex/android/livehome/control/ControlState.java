/*
 * Keeps the state of one device that speaks "CS" AT commands: twenty status strings and eighteen
 * function slots, each slot holding a value and an enable flag. The build methods check mode,
 * power, sleep and model slots; when a request passes they record it in the status array and
 * return an AT command ending in CRLF, otherwise they return null. The store methods change
 * function slots through applyValue, and getActiveFlag reports a slot as active only when both its
 * value and its flag are positive. takeStatusReady reads and clears the dirty flag, and
 * parseAtCommand accepts only replies addressed to this device id with a command starting with
 * "CS".
 */
package com.dorvadex.android.livehome.control;

import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class ControlState extends DeviceLogic {
    /**
     * These three counts match the status, function and version numbers the constructor assigns
     * (20, 18, 17).
     */
    public final int slotCount = 20;
    public final int paramCount = 18;
    public final int lastIndex = 17;
    /**
     * Starts true so the first takeStatusReady call reports a change; TimerControl.setDirty writes
     * it directly from the same package.
     */
    boolean dirty = true;
    /**
     * Set by resetAll while the capability slot reads "1", so that one more clear runs on the
     * first call after it stops reading "1".
     */
    boolean pending = false;

    public ControlState() {
        this.deviceAddress = 21;
        this.statusCmd = "CSZD";
        this.functionCmd = "CSGN";
        this.statusNum = 20;
        this.functionNum = 18;
        this.version = 17;
        this.functionValues = new int[18];

        int index;
        for(index = 0; index < this.functionValues.length; ++index) {
            this.functionValues[index] = 0;
        }

        // Sized from functionValues so each of the 18 slots has a flag; a new int array is
        // zero-filled, so every slot starts inactive until a "2" or the saved list below sets its
        // flag.
        this.functionEnabled = new int[this.functionValues.length];
        this.statusValues = new String[20];

        // Status slots start as the string "0" rather than null, which the string getters and the
        // equals checks in the build methods read.
        for(index = 0; index < this.statusValues.length; ++index) {
            this.statusValues[index] = "0";
        }

        // Passes an 18-entry comma list, one entry per function slot, to the inherited
        // saveAllFunctions.
        this.saveAllFunctions("1,1,0,1,1,1,1,1,0,0,1,0,0,0,1,1,0,0");
    }

    // "0"/"1" set the function value, "2"/"3" enable/disable the function
    private void applyValue(String value, int index) {
        // A null value throws NullPointerException at this first equals.
        if(value.equals("0")) {
            this.functionValues[index] = 0;
        } else if(value.equals("1")) {
            this.functionValues[index] = 1;
        } else if(value.equals("2")) {
            this.functionEnabled[index] = 1;
        } else if(value.equals("3")) {
            this.functionEnabled[index] = 0;
        } else {
            // Any other string is parsed as a decimal int, so "5" stores 5 and non-numeric text
            // throws NumberFormatException.
            this.functionValues[index] = Integer.valueOf(value).intValue();
        }

    }

    private int getActiveFlag(int index) {
        // Returns the flag only when value and flag are both positive: value 1 with flag 1 gives
        // 1, while value 0 or flag 0 gives 0.
        return this.functionValues[index] > 0 && this.functionEnabled[index] > 0?this.functionEnabled[index]:0;
    }

    private boolean isZoneEnabled() {
        // Checks that status slot 17 reads "1"; with the constant first, a null slot gives false
        // instead of throwing.
        return "1".equals(this.getModelCode());
    }

    /**
     * Clears function slots 4, 5, 6, 11, 12 and 14 to value 0. While capability slot 18 reads "1"
     * it clears on every call, sets pending and returns true so the caller refuses the request; on
     * the first call after that slot changes it clears once more, resets pending and returns
     * false; otherwise it changes nothing.
     */
    private boolean resetAll() {
        if(this.getCapabilityCode().equals("1")) {
            this.storeTemperature("0");
            this.storeWindSpeed("0");
            this.storeWindCode("0");
            this.storeExtra14("0");
            this.storeExtra11("0");
            this.storeExtra12("0");
            this.dirty = true;
            this.pending = true;
            return true;
        } else if(this.pending) {
            this.storeTemperature("0");
            this.storeWindSpeed("0");
            this.storeWindCode("0");
            this.storeExtra14("0");
            this.storeExtra11("0");
            this.storeExtra12("0");
            this.dirty = true;
            this.pending = false;
            return false;
        } else {
            return false;
        }
    }

    /**
     * Refused in "continue" or "auto" mode or when temperature is outside 30 to 80 inclusive;
     * dirty is set even on refusal. For 45 it stores "45" in status slot 4 and returns "AT+CSSD="
     * plus deviceId, ",45,", the flag string and CRLF.
     */
    public String buildTempCommand(int temperature, boolean flag) {
        String command = null;
        this.dirty = true;
        if(this.getModeValue().equals("continue") || this.getModeValue().equals("auto")) {
            return command;
        }

        if(temperature >= 30 && temperature <= 80) {
            this.statusValues[4] = String.valueOf(temperature);
            command = "AT+CSSD=" + this.deviceId + "," + String.valueOf(temperature) + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        } else {
            return command;
        }
    }

    /**
     * Refused when slot 17 reads "1" or the mode is "auto"; otherwise the speed goes to status
     * slot 0 and an AT+CSFS command is returned.
     */
    public String buildFanCommand(String speed, boolean flag) {
        String command = null;
        this.dirty = true;
        if(this.isZoneEnabled()) {
            return command;
        } else if(!this.getModeValue().equals("auto")) {
            this.dirty = true;
            this.statusValues[0] = speed;
            command = "AT+CSFS=" + this.deviceId + "," + speed + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        } else {
            return command;
        }
    }

    /**
     * Only the slot 17 check can refuse this; status slot 3 gets the direction and slot 2 the
     * enabled string.
     */
    public String buildDirectionCommand(boolean enabled, String direction, boolean flag) {
        String command = null;
        this.dirty = true;
        if(this.isZoneEnabled()) {
            return command;
        } else {
            this.statusValues[3] = direction;
            this.statusValues[2] = ToastUtil.boolToString(enabled);
            command = "AT+CSDS=" + this.deviceId + "," + direction + "," + ToastUtil.boolToString(enabled) + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        }
    }

    public void storeFanSpeed(String value) {
        this.applyValue(value, 0);
    }

    @Override
    public boolean takeStatusReady() {
        boolean wasDirty = this.dirty;
        this.dirty = false;
        return wasDirty;
    }

    public int getActiveValue4() {
        return this.getActiveFlag(4);
    }

    public String buildWindCommand(int speed, boolean flag) {
        String command = null;
        this.dirty = true;
        // Needs function slot 8 active under the value-and-flag rule; the speed goes to status
        // slot 5.
        if(this.getActiveValue8() != 0) {
            this.statusValues[5] = String.valueOf(speed);
            command = "AT+CSWD=" + this.deviceId + "," + String.valueOf(speed) + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        } else {
            return command;
        }
    }

    /**
     * Unlike the other builders, dirty is set only after the slot 17 check passes.
     */
    public String buildModeCommand(String mode, boolean flag) {
        String command = null;
        if(this.isZoneEnabled()) {
            return command;
        } else {
            // Resets flags before applying the mode: slots 9 and 10 disabled, slots 0 to 3
            // enabled.
            this.storeSwingMode("3");
            this.storeAuxMode("3");
            this.storeFanSpeed("2");
            this.storeMode("2");
            this.storeHeatValue("2");
            this.storeDirection("2");
            this.dirty = true;
            // The mode and the flag changes above are kept even when the sleep check below leaves
            // the command null.
            this.statusValues[1] = mode;
            // While stringToBool reports sleep on, no command is built. "auto" disables slots 0 to
            // 3 and "normal" re-enables slot 10; any other mode keeps the defaults set above.
            if(!ToastUtil.stringToBool(this.getSleepValue())) {
                if(mode.equals("auto")) {
                    this.storeFanSpeed("3");
                    this.storeMode("3");
                    this.storeHeatValue("3");
                    this.storeDirection("3");
                } else if(mode.equals("normal")) {
                    this.storeAuxMode("2");
                }

                command = "AT+CSMS=" + this.deviceId + "," + mode + "," + ToastUtil.boolToString(flag) + "\r\n";
            }

            return command;
        }
    }

    public String buildPowerCommand(boolean on, boolean flag) {
        String command = null;
        this.dirty = true;
        if(this.isZoneEnabled()) {
            return command;
        } else {
            // Slot 7 holds the power string that getPayload returns and that swing and aux require
            // to read "1".
            this.statusValues[7] = ToastUtil.boolToString(on);
            command = "AT+CSKJ=" + this.deviceId + "," + ToastUtil.boolToString(on) + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        }
    }

    @Override
    public boolean parseAtCommand(String response) {
        boolean result = true;
        // The inherited parser is tried first; when it accepts the response this method returns
        // true without the checks below.
        if(!super.parseAtCommand(response)) {
            if(response == null) {
                result = false;
                return result;
            }

            // A reply needs "+", ":" and "," somewhere in it or it is rejected.
            int plusIndex = response.indexOf("+");
            if(-1 == plusIndex) {
                result = false;
                return result;
            }

            int colonIndex = response.indexOf(":");
            if(-1 == colonIndex) {
                result = false;
                return result;
            }

            int commaIndex = response.indexOf(",");
            if(-1 == commaIndex) {
                result = false;
                return result;
            }

            // For "+CSFS:dev1,2\r\n" this gives command "CSFS" and parts "dev1" and "2\r\n"; the
            // reply is accepted only when "dev1" equals this device id and the command starts with
            // "CS".
            String command = response.substring(plusIndex + 1, colonIndex);
            int valueStart = colonIndex + 1;
            String[] parts = response.substring(valueStart).split(",");
            String address = parts[0];
            String firstValue = parts[1];
            String trimmedValue = firstValue.replaceAll("\r\n", "");
            int partCount = parts.length;
            if(address != null && !address.equals(this.deviceId)) {
                result = false;
            } else {
                String prefix = command.substring(0, 2);
                if(!"CS".equals(prefix)) {
                    result = false;
                }
            }
        }

        return result;
    }

    @Override
    public int getVersion() {
        // Reports whether function slot 14 is active, through the same value-and-flag rule.
        return this.getActiveFlag(14);
    }

    public int getActiveValue5() {
        return this.getActiveFlag(5);
    }

    public String buildSleepCommand(boolean on, boolean flag) {
        String command = null;
        // A true result means capability slot 18 reads "1": the slots were cleared and no command
        // is built.
        if(this.resetAll()) {
            return command;
        } else {
            // Sleep on disables slots 4, 5, 6 and 10 and enables slot 9; sleep off enables 4, 5, 6
            // and 10 and leaves slot 9's flag as it was.
            if(on) {
                this.storeTemperature("3");
                this.storeWindCode("3");
                this.storeWindSpeed("3");
                this.storeAuxMode("3");
                this.storeSwingMode("2");
            } else {
                this.storeTemperature("2");
                this.storeWindCode("2");
                this.storeWindSpeed("2");
                this.storeAuxMode("2");
            }

            this.dirty = true;
            this.statusValues[8] = ToastUtil.boolToString(on);
            command = "AT+CSDJR=" + this.deviceId + "," + ToastUtil.boolToString(on) + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        }
    }

    public void storeMode(String value) {
        this.applyValue(value, 1);
    }

    public int getActiveValue6() {
        return this.getActiveFlag(6);
    }

    public String buildSwingCommand(boolean on, boolean flag) {
        String command = null;
        // resetAll runs first on every call, so a pending clear happens even when the power or
        // capability check then refuses; the command needs power slot 7 to read "1".
        if(!this.resetAll() && this.getPayload().equals("1") && !this.getCapabilityCode().equals("1")) {
            this.statusValues[9] = ToastUtil.boolToString(on);
            this.dirty = true;
            command = "AT+CSSB=" + this.deviceId + "," + ToastUtil.boolToString(on) + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        } else {
            return command;
        }
    }

    public void storeHeatValue(String value) {
        this.applyValue(value, 2);
    }

    public int getActiveValue8() {
        return this.getActiveFlag(8);
    }

    public String buildAuxCommand(boolean on, boolean flag) {
        String command = null;
        // Same gate as buildSwingCommand; the state goes to status slot 10 and the command is
        // AT+CSFNZ.
        if(!this.resetAll() && this.getPayload().equals("1") && !this.getCapabilityCode().equals("1")) {
            this.statusValues[10] = ToastUtil.boolToString(on);
            this.dirty = true;
            command = "AT+CSFNZ=" + this.deviceId + "," + ToastUtil.boolToString(on) + "," + ToastUtil.boolToString(flag) + "\r\n";
            return command;
        } else {
            return command;
        }
    }

    public void storeDirection(String value) {
        this.applyValue(value, 3);
    }

    public int getActiveValue11() {
        return this.getActiveFlag(11);
    }

    public void storeTemperature(String value) {
        this.applyValue(value, 4);
    }

    public int getActiveValue12() {
        return this.getActiveFlag(12);
    }

    public void storeWindSpeed(String value) {
        this.applyValue(value, 5);
    }

    @Override
    public String getPayload() {
        // Returns the power string kept in status slot 7.
        return this.statusValues[7];
    }

    public void storeWindCode(String value) {
        this.applyValue(value, 6);
    }

    public String getFanSpeedValue() {
        return this.statusValues[0];
    }

    public void storeSwingMode(String value) {
        this.applyValue(value, 9);
    }

    public String getModeValue() {
        return this.statusValues[1];
    }

    public void storeAuxMode(String value) {
        this.applyValue(value, 10);
    }

    public String getDirectionValue() {
        return this.statusValues[3];
    }

    public void storeExtra11(String value) {
        this.applyValue(value, 11);
    }

    public String getTemperatureValue() {
        return this.statusValues[4];
    }

    public void storeExtra12(String value) {
        this.applyValue(value, 12);
    }

    public String getWindSpeedValue() {
        return this.statusValues[5];
    }

    public void storeExtra14(String value) {
        this.applyValue(value, 14);
    }

    public String getSleepValue() {
        return this.statusValues[8];
    }

    public String getSwingValue() {
        return this.statusValues[9];
    }

    public String getAuxValue() {
        return this.statusValues[10];
    }

    public String getModelCode() {
        return this.statusValues[17];
    }

    public String getCapabilityCode() {
        return this.statusValues[18];
    }

    public String getVersionValue() {
        return this.statusValues[19];
    }
}
