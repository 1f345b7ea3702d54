/*
 * Tracks the function slots and status strings of a single air-conditioner unit and builds its
 * on/off command. Each function slot pairs a value in functionValues with a flag in
 * functionEnabled, and effectiveValue combines them for getVersion, getFanSpeed and getHumidity.
 * statusValues holds 182 strings read by the string getters. buildSwitchCommand updates status
 * columns and calls setPending, which sets slot flags, reading mode, power and related columns
 * when switching on. parseAtCommand only recognises KT-prefixed replies for this unit and changes
 * no state.
 */
package com.dorvadex.android.livehome.aircontrol.protocol;

import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class AcStatusParser extends DeviceLogic {

    private boolean ignoreUpdates;
    private boolean forceSend;

    public final int fieldCount;
    public final int functionCount;
    public final int groupSize;

    public final int[] tempCodes;
    public final int[] offsetTable;

    public AcStatusParser() {
        this.ignoreUpdates = false;
        this.forceSend = false;
        this.fieldCount = 182;
        this.functionCount = 51;
        this.groupSize = 23;
        this.tempCodes = new int[] { 16, 18, 20, 22, 23, 25, 27, 29, 31, 32, 34, 36, 37, 39, 41, 43, 45, 46, 48, 50, 52, 54, 55, 57, 59, 61, 63, 64, 66, 68, 70, 72, 73, 75, 77, 79, 81, 82, 84, 86, 88, 90, 91, 93, 95, 97, 99 };
        this.offsetTable = new int[] { -9, -8, -7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37 };
        // These inherited fields describe the unit; statusNum and functionNum equal the sizes of
        // the arrays allocated below.
        this.deviceAddress = 1;
        this.deviceType = 54;
        this.statusCmd = "KTZD";
        this.functionCmd = "KTGN";
        this.statusNum = 182;
        this.functionNum = 51;
        this.version = 23;
        this.functionValues = new int[51];
        for (int i = 0; i < 51; ++i) {
            this.functionValues[i] = 0;
        }
        // Every status starts as "0", so the getters return a string and the equals tests in
        // setPending do not throw before any reply.
        this.statusValues = new String[182];
        for (int j = 0; j < 182; ++j) {
            this.statusValues[j] = "0";
        }
        this.functionEnabled = new int[51];
        for (int k = 0; k < 51; ++k) {
            if (this.functionValues[k] > 0) {
                this.functionEnabled[k] = 1;
            }
            else {
                this.functionEnabled[k] = 0;
            }
        }
        // Default table of supported functions
        this.saveAllFunctions("4,4,1,1,1,1,0,1,0,0,0,0,0,0,1,1,1,1,0,1,1,0,1,1,1,1,0,0,0,0,1,0,1,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0");
        // setPending(false) runs last, so the flags it writes are the ones in place after
        // construction; slot 14 ends forced to 4.
        this.setPending(false);
    }

    /**
     * Each setSlotN wrapper fixes slot index N for setSlotAt.
     */
    private void setSlot22(final String string) {
        this.setSlotAt(string, 22);
    }

    private void setSlot23(final String string) {
        this.setSlotAt(string, 23);
    }

    private void setSlot24(final String string) {
        this.setSlotAt(string, 24);
    }

    private void setSlot25(final String string) {
        this.setSlotAt(string, 25);
    }

    private void setSlot26(final String string) {
        this.setSlotAt(string, 26);
    }

    private void setSlot27(final String string) {
        this.setSlotAt(string, 27);
    }

    private void setSlot28(final String string) {
        this.setSlotAt(string, 28);
    }

    private void setSlot29(final String string) {
        this.setSlotAt(string, 29);
    }

    private void setSlot30(final String string) {
        this.setSlotAt(string, 30);
    }

    private void setSlot31(final String string) {
        this.setSlotAt(string, 31);
    }

    private void setSlot32(final String string) {
        this.setSlotAt(string, 32);
    }

    private void setSlot33(final String string) {
        this.setSlotAt(string, 33);
    }

    private void setSlot34(final String string) {
        this.setSlotAt(string, 34);
    }

    private void setSlot35(final String string) {
        this.setSlotAt(string, 35);
    }

    private void setSlot36(final String string) {
        this.setSlotAt(string, 36);
    }

    private void setSlot0(final String string) {
        this.setSlotAt(string, 0);
    }

    // "0"/"1" set the value, "2"/"3" enable/disable the slot, "4" marks it forced, anything else is a numeric value
    private void setSlotAt(final String string, final int offset) {
        // offset must be below 51. The values 2, 3 and 4 cannot be stored here because those
        // strings are taken as flag codes, and a non-numeric string throws NumberFormatException.
        if (string.equals("0")) {
            this.functionValues[offset] = 0;
        }
        else if (string.equals("1")) {
            this.functionValues[offset] = 1;
        }
        else if (string.equals("2")) {
            this.functionEnabled[offset] = 1;
        }
        else if (string.equals("3")) {
            this.functionEnabled[offset] = 0;
        }
        else if (string.equals("4")) {
            this.functionEnabled[offset] = 4;
        }
        else {
            this.functionValues[offset] = Integer.valueOf(string);
        }
    }

    // Value of an enabled slot, the forced marker, or 0
    private int effectiveValue(final int n) {
        // Example: value 2 with flag 1 gives 2; value 2 with flag 0 gives 0; flag 4 gives 4 even
        // when the value is 0.
        return (this.functionValues[n] > 0 && this.functionEnabled[n] > 0 && this.functionEnabled[n] < 4) ? this.functionValues[n] : ((this.functionEnabled[n] >= 4) ? this.functionEnabled[n] : 0);
    }

    private void setSlot1(final String string) {
        this.setSlotAt(string, 1);
    }

    private void setSlot2(final String string) {
        this.setSlotAt(string, 2);
    }

    private void setSlot5(final String string) {
        this.setSlotAt(string, 5);
    }

    private void setSlot6(final String string) {
        this.setSlotAt(string, 6);
    }

    private void setSlot8(final String string) {
        this.setSlotAt(string, 8);
    }

    private void setSlot9(final String string) {
        this.setSlotAt(string, 9);
    }

    private void setSlot12(final String string) {
        this.setSlotAt(string, 12);
    }

    private void setSlot13(final String string) {
        this.setSlotAt(string, 13);
    }

    private void setSlot14(final String string) {
        this.setSlotAt(string, 14);
    }

    private void setSlot16(final String string) {
        this.setSlotAt(string, 16);
    }

    private void setSlot17(final String string) {
        this.setSlotAt(string, 17);
    }

    private void setSlot18(final String string) {
        this.setSlotAt(string, 18);
    }

    private void setSlot19(final String string) {
        this.setSlotAt(string, 19);
    }

    private void setSlot20(final String string) {
        this.setSlotAt(string, 20);
    }

    private void setSlot21(final String string) {
        this.setSlotAt(string, 21);
    }

    /**
     * Requires getVersion() above 0, meaning slot 3 holds a positive value while enabled, or slot
     * 3 is forced; otherwise it returns an empty string but still sets statusReady.
     */
    @Override
    public String buildSwitchCommand(final boolean b, final boolean b2) {
        this.statusReady = true;
        String s = "";
        if (this.getVersion() > 0) {
            if (b) {
                // setPending(true) runs before column 3 changes and reads mode and column 1 power,
                // so switching on uses the power text left from before.
                this.setPending(true);
                this.statusValues[3] = "1";
                s = "AT+KTKJ=" + this.deviceId + "," + ToastUtil.boolToString(b) + "," + ToastUtil.boolToString(b2) + "\r\n";
            }
            else {
                this.setPending(false);
                // Switching off clears these status columns and sets column 1 to "off". A later
                // getPower then returns "off", and a later setPending(true) keeps slot 0 enabled
                // unless the mode is dehumidify.
                this.statusValues[3] = "0";
                this.statusValues[181] = "0";
                this.statusValues[21] = "0";
                this.statusValues[32] = "0";
                this.statusValues[1] = "off";
                this.statusValues[29] = "0";
                this.statusValues[30] = "0";
                this.statusValues[31] = "0";
                this.statusValues[41] = "0";
                this.statusValues[33] = "0";
                // Example: with deviceId "5" the command is "AT+KTKJ=5,", then the two flags as
                // ToastUtil.boolToString renders them, then ",0,0,0,off,0,0,0,0,0\r\n".
                s = "AT+KTKJ=" + this.deviceId + "," + ToastUtil.boolToString(b) + "," + ToastUtil.boolToString(b2) + ",0,0,0,off,0,0,0,0,0\r\n";
            }
        }
        return s;
    }

    /**
     * With b true, slots are enabled first and some are then disabled by the mode, power, fan,
     * humidity, health, turbo, fan level and sleep-mode columns, so the later write decides. With
     * b false, most slots are disabled, slot 12 is enabled and slot 14 is forced to 4. Slots not
     * named, such as 3 and 4, keep their flags.
     */
    @Override
    public void setPending(final boolean b) {
        if (b) {
            this.setSlot0("2");
            if (this.getMode().equals("dehumidify") || !this.getPower().equals("off")) {
                this.setSlot0("3");
            }
            this.setSlot1("2");
            if (this.getMode().equals("auto") || this.getMode().equals("blow")) {
                this.setSlot1("3");
            }
            // Slot 2 is enabled before getFanSpeed reads it in the heat check, so a positive
            // stored fan value is seen instead of 0.
            this.setSlot2("2");
            this.setSlot5("2");
            this.setSlot6("2");
            this.setSlot8("2");
            this.setSlot9("2");
            this.setSlot12("2");
            this.setSlot13("2");
            this.setSlot14("2");
            this.setSlot16("2");
            this.setSlot17("2");
            this.setSlot18("2");
            if (this.getMode().equals("heat") && this.getFanSpeed() > 0) {
                this.setSlot19("2");
            }
            if (this.getMode().equals("dehumidify")) {
                this.setSlot20("2");
            }
            // Slot 43 is not touched here, so its existing value and flag decide whether slot 21
            // or slot 22 is enabled.
            if (this.getHumidity() == 0) {
                this.setSlot21("2");
            }
            else {
                this.setSlot22("2");
            }
            // Any of these disables both 21 and 22, overriding the humidity choice above.
            if (this.getMode().equals("blow") || this.getHealth().equals("1") || this.getTurbo().equals("1") || this.getHealth().equals("1")) {
                this.setSlot21("3");
                this.setSlot22("3");
            }
            this.setSlot23("2");
            if (this.getFanLevel().equals("1") || this.getMode().equals("blow") || this.getMode().equals("auto")) {
                this.setSlot23("3");
            }
            this.setSlot24("2");
            if (this.getSleepMode().equals("1") || this.getFanLevel().equals("1") || this.getMode().equals("blow")) {
                this.setSlot24("3");
            }
            this.setSlot25("2");
            this.setSlot26("2");
            this.setSlot27("2");
            this.setSlot28("2");
            this.setSlot29("2");
            this.setSlot30("2");
            this.setSlot31("2");
            this.setSlot32("2");
            this.setSlot33("2");
            this.setSlot34("2");
            this.setSlot35("2");
            this.setSlot36("2");
        }
        else {
            this.setSlot0("3");
            this.setSlot1("3");
            this.setSlot6("3");
            this.setSlot12("2");
            this.setSlot13("3");
            this.setSlot14("4");
            this.setSlot17("3");
            this.setSlot18("3");
            this.setSlot19("3");
            this.setSlot20("3");
            this.setSlot21("3");
            this.setSlot22("3");
            this.setSlot23("3");
            this.setSlot24("3");
            this.setSlot25("3");
            this.setSlot26("3");
            this.setSlot27("3");
            this.setSlot28("3");
            this.setSlot29("3");
            this.setSlot30("3");
            this.setSlot31("3");
            this.setSlot32("3");
            this.setSlot33("3");
            this.setSlot34("3");
            this.setSlot35("3");
            this.setSlot36("3");
        }
        this.pollingEnabled = true;
    }

    /**
     * Power here is column 1, which buildSwitchCommand sets to "off"; column 3 is exposed by
     * getPayload instead.
     */
    public String getPower() {
        return this.statusValues[1];
    }

    /**
     * The inherited parser gets the first chance. Otherwise the reply must contain '+', ':' and
     * ','. For a true result, the text before the first comma after ':' must equal deviceId, and
     * the name between '+' and ':' must start with KT. Example: "+KTZD:5,1" returns true when
     * deviceId is "5".
     */
    @Override
    public boolean parseAtCommand(final String s) {
        boolean b = false;
        if (s != null) {
            if (super.parseAtCommand(s)) {
                b = true;
            }
            else {
                final int index = s.indexOf("+");
                if (-1 != index) {
                    final int index2 = s.indexOf(":");
                    if (-1 != index2 && -1 != s.indexOf(",")) {
                        final String substring = s.substring(index + 1, index2);
                        final String[] split = s.substring(index2 + 1).split(",");
                        final String s2 = split[0];
                        if (split.length > 1) {
                            split[1].replaceAll("\r\n", "");
                        }
                        final int length = split.length;
                        if (s2 == null || s2.equals(this.deviceId)) {
                            // A name shorter than two characters makes substring throw here.
                            if ("KT".equals(substring.substring(0, 2))) {
                                b = true;
                            }
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * Slot 3 through effectiveValue; buildSwitchCommand builds a command only when this is
     * positive.
     */
    @Override
    public int getVersion() {
        return this.effectiveValue(3);
    }

    public String getMode() {
        return this.statusValues[2];
    }

    public String getFanLevel() {
        return this.statusValues[30];
    }

    public String getSleepMode() {
        return this.statusValues[31];
    }

    public String getTurbo() {
        return this.statusValues[32];
    }

    public String getHealth() {
        return this.statusValues[33];
    }

    /**
     * Column 3, set to "1" or "0" by buildSwitchCommand, is what AcProtocolHandler.isStatusValid
     * passes to ToastUtil.isValid.
     */
    @Override
    public String getPayload() {
        return this.statusValues[3];
    }

    /**
     * Fan speed and humidity come from function slots 2 and 43 through effectiveValue, not from
     * statusValues.
     */
    public int getFanSpeed() {
        return this.effectiveValue(2);
    }

    public int getHumidity() {
        return this.effectiveValue(43);
    }
}
