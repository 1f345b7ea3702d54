/*
 * Holds the state of up to 17 air-conditioner units on one link and parses their multi-unit status
 * replies. Each unit's row, chosen by its address, has 182 status strings and 51 function slots,
 * and each slot pairs a value with an enable flag. parseAtCommand fills deviceNum,
 * deviceAddresses, deviceTypes and several status columns from a KTMULTIZD reply. setPending then
 * walks the first deviceNum addresses and enables or disables slots from those statuses.
 * buildQuery produces the query whose reply MultiAcProtocolHandler feeds back into parseAtCommand.
 */
package com.dorvadex.android.livehome.aircontrol.multi;

import android.util.Log;

import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

public class MultiAcStatusParser extends DeviceLogic {

    private boolean sendingLocked;
    private boolean sendingFlag;

    /**
     * Status strings indexed [address][column]; parseAtCommand writes columns 2, 3, 5 and 8, and
     * the getters read 2, 3 and 30 to 33.
     */
    public String[][] statusTable;
    /**
     * Function slot values indexed [address][slot], written for all rows by saveAllFunctions and
     * per slot by setSlotAt.
     */
    public int[][] deviceValues;
    /**
     * Flags in the same shape: 0 disabled, 1 enabled, 4 forced; effectiveValue combines them with
     * deviceValues.
     */
    public int[][] enabledFlags;

    public String funcsText;
    public String prefix;
    public String linkCode;
    public String acType;

    public int valueCount;
    public int funcCount;
    public int groupCount;
    /**
     * deviceTypes is indexed by unit address and deviceAddresses by position in the last parsed
     * list; setPending uses only the first deviceNum positions.
     */
    public int[] deviceTypes;
    public int[] deviceAddresses;
    /**
     * Number of list positions setPending visits; each accepted KTMULTIZD reply replaces it with
     * the reply's count.
     */
    public int deviceNum;

    public final int cellCount;
    public final int fieldSize;
    public final int rowSize;
    public final int[] tempCodes;
    public final int[] offsetTable;

    public MultiAcStatusParser() {
        this.sendingLocked = false;
        this.sendingFlag = false;
        this.statusTable = null;
        this.deviceValues = null;
        this.enabledFlags =null;
        this.funcsText = "";
        this.prefix = "KTMULTIZD";
        this.linkCode = "KLXZT";
        this.acType = "";
        this.valueCount = 0;
        this.funcCount = 0;
        this.groupCount = 23;
        this.deviceTypes = new int[] { 0 };
        this.deviceAddresses = new int[] { 0 };
        this.deviceNum = 0;
        this.cellCount = 182;
        this.fieldSize = 51;
        this.rowSize = 23;
        this.tempCodes = new int[] { 16, 18, 20, 22, 23, 25, 27, 29, 31, 32, 34, 36, 37, 39, 41, 43, 45, 46, 48, 50, 52, 54, 55, 57, 59, 61, 63, 64, 66, 68, 70, 72, 73, 75, 77, 79, 81, 82, 84, 86, 88, 90, 91, 93, 95, 97, 99 };
        this.offsetTable = new int[] { -9, -8, -7, -6, -5, -4, -3, -2, -1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37 };
        // Sized 17 to match the row count of statusTable, deviceValues and enabledFlags, which is
        // what hasValidAddresses checks addresses against.
        this.deviceTypes = new int[17];
        this.deviceAddresses = new int[17];
        for (int i = 0; i < 17; ++i) {
            this.deviceTypes[i] = 0;
            this.deviceAddresses[i] = 0;
        }
        this.statusCmd = "KTMULTIZD";
        this.acType = "KTGN";
        this.valueCount = 182;
        this.funcCount = 51;
        this.groupCount = 23;
        // Until a device list is parsed, every deviceAddresses entry is 0, so loops that go
        // through deviceAddresses, such as setPending, reach row 0 seventeen times.
        this.deviceNum = 17;
        this.deviceValues = new int[17][51];
        for (int j = 0; j < 17; ++j) {
            for (int k = 0; k < 51; ++k) {
                this.deviceValues[this.deviceAddresses[j]][k] = 0;
            }
        }
        // Every status cell starts as "0", so the getters return a string rather than null, and
        // the equals tests in setPending do not throw before the first reply.
        this.statusTable = new String[17][182];
        for (int l = 0; l < 17; ++l) {
            for (int m = 0; m < 182; ++m) {
                this.statusTable[l][m] = "0";
            }
        }
        // deviceValues is still all zero here, so these flags start at 0; saveAllFunctions then
        // rewrites both arrays for all 17 rows.
        this.enabledFlags = new int[17][51];
        for (int n = 0; n < 17; ++n) {
            for (int i2 = 0; i2 < 51; ++i2) {
                if (this.deviceValues[this.deviceAddresses[n]][i2] > 0) {
                    this.enabledFlags[this.deviceAddresses[n]][i2] = 1;
                }
                else {
                    this.enabledFlags[this.deviceAddresses[n]][i2] = 0;
                }
            }
        }
        // Default table of supported functions
        this.saveAllFunctions("4,4,1,1,1,1,0,1,0,0,0,0,0,0,1,1,1,1,0,1,1,0,1,1,1,1,0,0,0,0,1,0,1,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0");
        // Runs after the table is loaded, so the disable and forced flags it writes override the
        // table's enable bits for the slots it names.
        this.setPending(false);
    }

    /**
     * Each setSlotN wrapper fixes slot index N for setSlotAt; n is a row address, not a list
     * position.
     */
    private void setSlot32(final int n, final String s) {
        this.setSlotAt(n, s, 32);
    }

    private void setSlot33(final int n, final String s) {
        this.setSlotAt(n, s, 33);
    }

    private void setSlot34(final int n, final String s) {
        this.setSlotAt(n, s, 34);
    }

    private void setSlot35(final int n, final String s) {
        this.setSlotAt(n, s, 35);
    }

    private void setSlot36(final int n, final String s) {
        this.setSlotAt(n, s, 36);
    }

    // Value of an enabled slot, the forced marker, or 0
    private int effectiveValue(final int n, final int n2) {
        // Example: value 3 with flag 1 gives 3; value 3 with flag 0 gives 0; flag 4 gives 4
        // whatever the value, including 0.
        return (this.deviceValues[n][n2] > 0 && this.enabledFlags[n][n2] > 0 && this.enabledFlags[n][n2] < 4) ? this.deviceValues[n][n2] : ((this.enabledFlags[n][n2] >= 4) ? this.enabledFlags[n][n2] : 0);
    }

    private void setSlot0(final int n, final String s) {
        this.setSlotAt(n, s, 0);
    }

    // "0"/"1" set the value, "2"/"3" enable/disable the slot, "4" marks it forced, anything else is a numeric value
    private void setSlotAt(final int n, final String s, final int n2) {
        // n must be below 17 and n2 below 51, or the array access throws. Because "2", "3" and "4"
        // are matched as flag codes first, the values 2, 3 and 4 cannot be stored here, and a
        // non-numeric string throws NumberFormatException.
        Log.d("FN", "set FN device_num= " + n + " offset= " + n2 + " value=" + s);
        if (s.equals("0")) {
            this.deviceValues[n][n2] = 0;
        }
        else if (s.equals("1")) {
            this.deviceValues[n][n2] = 1;
        }
        else if (s.equals("2")) {
            this.enabledFlags[n][n2] = 1;
        }
        else if (s.equals("3")) {
            this.enabledFlags[n][n2] = 0;
        }
        else if (s.equals("4")) {
            this.enabledFlags[n][n2] = 4;
        }
        else {
            this.deviceValues[n][n2] = Integer.valueOf(s);
        }
        Log.d("FN", "get FN device_num= " + n + " offset= " + n2 + " GN=" + this.deviceValues[n][n2] + " GN_EN=" + this.enabledFlags[n][n2]);
    }

    private void setSlot1(final int n, final String s) {
        this.setSlotAt(n, s, 1);
    }

    private void setSlot2(final int n, final String s) {
        this.setSlotAt(n, s, 2);
    }

    private void setSlot5(final int n, final String s) {
        this.setSlotAt(n, s, 5);
    }

    private void setSlot6(final int n, final String s) {
        this.setSlotAt(n, s, 6);
    }

    private void setSlot8(final int n, final String s) {
        this.setSlotAt(n, s, 8);
    }

    private void setSlot9(final int n, final String s) {
        this.setSlotAt(n, s, 9);
    }

    private void setSlot12(final int n, final String s) {
        this.setSlotAt(n, s, 12);
    }

    private void setSlot13(final int n, final String s) {
        this.setSlotAt(n, s, 13);
    }

    private void setSlot14(final int n, final String s) {
        this.setSlotAt(n, s, 14);
    }

    private void setSlot16(final int n, final String s) {
        this.setSlotAt(n, s, 16);
    }

    private void setSlot17(final int n, final String s) {
        this.setSlotAt(n, s, 17);
    }

    private void setSlot18(final int n, final String s) {
        this.setSlotAt(n, s, 18);
    }

    private void setSlot19(final int n, final String s) {
        this.setSlotAt(n, s, 19);
    }

    private void setSlot20(final int n, final String s) {
        this.setSlotAt(n, s, 20);
    }

    private void setSlot21(final int n, final String s) {
        this.setSlotAt(n, s, 21);
    }

    private void setSlot22(final int n, final String s) {
        this.setSlotAt(n, s, 22);
    }

    private void setSlot23(final int n, final String s) {
        this.setSlotAt(n, s, 23);
    }

    private void setSlot24(final int n, final String s) {
        this.setSlotAt(n, s, 24);
    }

    private void setSlot25(final int n, final String s) {
        this.setSlotAt(n, s, 25);
    }

    private void setSlot26(final int n, final String s) {
        this.setSlotAt(n, s, 26);
    }

    private void setSlot27(final int n, final String s) {
        this.setSlotAt(n, s, 27);
    }

    private void setSlot28(final int n, final String s) {
        this.setSlotAt(n, s, 28);
    }

    private void setSlot29(final int n, final String s) {
        this.setSlotAt(n, s, 29);
    }

    private void setSlot30(final int n, final String s) {
        this.setSlotAt(n, s, 30);
    }

    private void setSlot31(final int n, final String s) {
        this.setSlotAt(n, s, 31);
    }

    /**
     * With b true, each listed row first has its slots enabled, and some are then disabled
     * according to mode, power, fan and other status columns, so the later write decides. With b
     * false, most of the same slots are disabled and slot 14 is forced to 4. Slots not named in
     * either branch, such as 3 and 4 or any above 36, keep their flags.
     */
    @Override
    public void setPending(final boolean b) {
        for (int i = 0; i < this.deviceNum; ++i) {
            if (b) {
                this.setSlot0(this.deviceAddresses[i], "2");
                // Power is the column 3 text compared with "off"; slot 0 ends disabled when the
                // mode is dehumidify or the unit is not off.
                if (this.getMode(this.deviceAddresses[i]).equals("dehumidify") || !this.getPower(this.deviceAddresses[i]).equals("off")) {
                    this.setSlot0(this.deviceAddresses[i], "3");
                }
                this.setSlot1(this.deviceAddresses[i], "2");
                if (this.getMode(this.deviceAddresses[i]).equals("auto") || this.getMode(this.deviceAddresses[i]).equals("blow")) {
                    this.setSlot1(this.deviceAddresses[i], "3");
                }
                // Slot 2 is enabled before getFanSpeed reads it in the heat check, so a positive
                // stored fan value is seen instead of 0.
                this.setSlot2(this.deviceAddresses[i], "2");
                this.setSlot5(this.deviceAddresses[i], "2");
                this.setSlot6(this.deviceAddresses[i], "2");
                this.setSlot8(this.deviceAddresses[i], "2");
                this.setSlot9(this.deviceAddresses[i], "2");
                this.setSlot12(this.deviceAddresses[i], "2");
                this.setSlot13(this.deviceAddresses[i], "2");
                this.setSlot14(this.deviceAddresses[i], "2");
                this.setSlot16(this.deviceAddresses[i], "2");
                this.setSlot17(this.deviceAddresses[i], "2");
                this.setSlot18(this.deviceAddresses[i], "2");
                if (this.getMode(this.deviceAddresses[i]).equals("heat") && this.getFanSpeed(this.deviceAddresses[i]) > 0) {
                    this.setSlot19(this.deviceAddresses[i], "2");
                }
                if (this.getMode(this.deviceAddresses[i]).equals("dehumidify")) {
                    this.setSlot20(this.deviceAddresses[i], "2");
                }
                // Slot 43, read by getHumidity, is not changed here, so its existing value and
                // flag decide whether slot 21 or slot 22 is enabled.
                if (this.getHumidity(this.deviceAddresses[i]) == 0) {
                    this.setSlot21(this.deviceAddresses[i], "2");
                }
                else {
                    this.setSlot22(this.deviceAddresses[i], "2");
                }
                if (this.getMode(this.deviceAddresses[i]).equals("blow") || this.getHealth(this.deviceAddresses[i]).equals("1") || this.getSleep(this.deviceAddresses[i]).equals("1") || this.getHealth(this.deviceAddresses[i]).equals("1")) {
                    this.setSlot21(this.deviceAddresses[i], "3");
                    this.setSlot22(this.deviceAddresses[i], "3");
                }
                this.setSlot23(this.deviceAddresses[i], "2");
                if (this.getFanLevel(this.deviceAddresses[i]).equals("1") || this.getSwing(this.deviceAddresses[i]).equals("1") || this.getMode(this.deviceAddresses[i]).equals("blow") || this.getMode(this.deviceAddresses[i]).equals("auto")) {
                    this.setSlot23(this.deviceAddresses[i], "3");
                }
                this.setSlot24(this.deviceAddresses[i], "2");
                if (this.getFanLevel(this.deviceAddresses[i]).equals("1") || this.getSwing(this.deviceAddresses[i]).equals("1") || this.getMode(this.deviceAddresses[i]).equals("blow")) {
                    this.setSlot24(this.deviceAddresses[i], "3");
                }
                this.setSlot25(this.deviceAddresses[i], "2");
                this.setSlot26(this.deviceAddresses[i], "2");
                this.setSlot27(this.deviceAddresses[i], "2");
                this.setSlot28(this.deviceAddresses[i], "2");
                this.setSlot29(this.deviceAddresses[i], "2");
                this.setSlot30(this.deviceAddresses[i], "2");
                this.setSlot31(this.deviceAddresses[i], "2");
                this.setSlot32(this.deviceAddresses[i], "2");
                this.setSlot33(this.deviceAddresses[i], "2");
                this.setSlot34(this.deviceAddresses[i], "2");
                this.setSlot35(this.deviceAddresses[i], "2");
                this.setSlot36(this.deviceAddresses[i], "2");
            }
            else {
                // Slot 14 receives "4", so effectiveValue returns 4 for it until setPending(true)
                // sets its flag back to 1.
                this.setSlot0(this.deviceAddresses[i], "3");
                this.setSlot1(this.deviceAddresses[i], "3");
                this.setSlot6(this.deviceAddresses[i], "3");
                this.setSlot12(this.deviceAddresses[i], "3");
                this.setSlot13(this.deviceAddresses[i], "3");
                this.setSlot14(this.deviceAddresses[i], "4");
                this.setSlot17(this.deviceAddresses[i], "3");
                this.setSlot18(this.deviceAddresses[i], "3");
                this.setSlot19(this.deviceAddresses[i], "3");
                this.setSlot20(this.deviceAddresses[i], "3");
                this.setSlot21(this.deviceAddresses[i], "3");
                this.setSlot22(this.deviceAddresses[i], "3");
                this.setSlot23(this.deviceAddresses[i], "3");
                this.setSlot24(this.deviceAddresses[i], "3");
                this.setSlot25(this.deviceAddresses[i], "3");
                this.setSlot26(this.deviceAddresses[i], "3");
                this.setSlot27(this.deviceAddresses[i], "3");
                this.setSlot28(this.deviceAddresses[i], "3");
                this.setSlot29(this.deviceAddresses[i], "3");
                this.setSlot30(this.deviceAddresses[i], "3");
                this.setSlot31(this.deviceAddresses[i], "3");
                this.setSlot32(this.deviceAddresses[i], "3");
                this.setSlot33(this.deviceAddresses[i], "3");
                this.setSlot34(this.deviceAddresses[i], "3");
                this.setSlot35(this.deviceAddresses[i], "3");
                this.setSlot36(this.deviceAddresses[i], "3");
            }
        }
        this.pollingEnabled = true;
    }

    /**
     * Example: with the inherited deviceId equal to "7", the result is "AT+KTMULTIZD=7,?,0,1\r\n".
     */
    public String buildQuery() {
        String s = "";
        if (this.prefix.length() != 0) {
            s = "AT+" + this.prefix + "=" + this.deviceId + ",?,0,1\r\n";
        }
        return s;
    }

    /**
     * The inherited parser gets the first chance; only when it returns false is the reply read as
     * "+NAME:fields". A KTMULTIZD reply replaces the device list and status columns and returns
     * true. Any other name starting with KT returns true with no change, and everything else
     * returns false.
     */
    @Override
    public boolean parseAtCommand(final String s) {
        boolean b = false;
        if (s != null) {
            if (super.parseAtCommand(s)) {
                b = true;
            }
            else {
                // The reply needs a '+', a ':' and a ',' anywhere in it; a ':' before the '+'
                // makes substring throw StringIndexOutOfBoundsException.
                final int index = s.indexOf("+");
                if (-1 != index) {
                    final int index2 = s.indexOf(":");
                    if (-1 != index2 && -1 != s.indexOf(",")) {
                        final String substring = s.substring(index + 1, index2);
                        final String s2 = s.substring(index2 + 1);
                        final String replaceAll = s2.replaceAll("\r\n", "");
                        final String[] split = replaceAll.split(",");
                        final int length = split.length;
                        // Taken before the name is compared, so a name shorter than two characters
                        // throws here.
                        final String substring2 = substring.substring(0, 2);
                        if ("KTMULTIZD".equals(substring)) {
                            // Device count first, then seven fields per device
                            final int count = ToastUtil.toInt(split[0]);
                            // Every check runs before any state is written, so a rejected list
                            // leaves the previous devices as they were. The last field read is
                            // count*7+1, hence the length rule: count 2 needs at least 16 fields,
                            // and 15 or fewer are rejected. A count of 0 is accepted and leaves
                            // setPending nothing to visit.
                            if (count < 0 || count > this.deviceAddresses.length || (count > 0 && length <= count * 7 + 1) || !this.hasValidAddresses(split, count)) {
                                Log.w("MultiControl", "invalid device list, count= " + count + " fields= " + length);
                                return false;
                            }
                            this.deviceNum = count;
                            for (int i = 0; i < this.deviceNum; ++i) {
                                // For device i the fields are: type at i*7+2, address at i*7+3,
                                // then mode, power, an unread field, column 5 and column 8. Field
                                // 1 of the reply is not read.
                                this.deviceAddresses[i] = ToastUtil.toInt(split[i * 7 + 3]);
                                // Types and status columns are stored by address, so two devices
                                // with the same address write the same row.
                                this.deviceTypes[this.deviceAddresses[i]] = ToastUtil.toInt(split[i * 7 + 2]);
                                Log.d("MultiControl", "DevicesType[DevicesAddress[]]" + i + this.deviceTypes[this.deviceAddresses[i]]);
                                this.statusTable[this.deviceAddresses[i]][2] = split[i * 7 + 4];
                                this.statusTable[this.deviceAddresses[i]][3] = split[i * 7 + 5];
                                this.statusTable[this.deviceAddresses[i]][5] = split[i * 7 + 7];
                                this.statusTable[this.deviceAddresses[i]][8] = split[i * 7 + 8];
                                Log.i("MultiControl", "set deviceNo= " + this.deviceAddresses[i] + " mode= " + split[i * 7 + 4] + " temp= " + split[i * 7 + 8] + " Power= " + split[i * 7 + 5]);
                            }
                            b = true;
                        }
                        else if ("KT".equals(substring2)) {
                            b = true;
                        }
                    }
                }
            }
        }
        return b;
    }

    /**
     * Checks only the address fields of the first count devices. Example: count 1 with split[3]
     * equal to "17" fails, because rows run from 0 to 16. The field count must already be checked,
     * as parseAtCommand does through short-circuit order, or split indexing can throw.
     */
    private boolean hasValidAddresses(final String[] split, final int count) {
        for (int i = 0; i < count; ++i) {
            final int address = ToastUtil.toInt(split[i * 7 + 3]);
            if (address < 0 || address >= this.statusTable.length || address >= this.deviceTypes.length) {
                return false;
            }
        }
        return true;
    }

    /**
     * Status getters take a row address, not a list position. Power is column 3, mode 2, swing 30,
     * fan level 31, sleep 32 and health 33.
     */
    public String getPower(final int n) {
        return this.statusTable[n][3];
    }

    public String getMode(final int n) {
        return this.statusTable[n][2];
    }

    public String getSwing(final int n) {
        return this.statusTable[n][30];
    }

    public String getFanLevel(final int n) {
        return this.statusTable[n][31];
    }

    public String getSleep(final int n) {
        return this.statusTable[n][32];
    }

    public String getHealth(final int n) {
        return this.statusTable[n][33];
    }

    /**
     * Fan speed and humidity come from function slots 2 and 43 through effectiveValue, not from
     * statusTable; n is a row address.
     */
    public int getFanSpeed(final int n) {
        return this.effectiveValue(n, 2);
    }

    public int getHumidity(final int n) {
        return this.effectiveValue(n, 43);
    }

    /**
     * Accepts a table of exactly funcCount entries, or funcCount plus one with the last ignored;
     * for example, 52 entries apply the first 51. It writes to all 17 rows regardless of deviceNum
     * and sets each flag to 1 for a positive value and 0 otherwise. Any other length changes
     * nothing, and the result is false on every path.
     */
    @Override
    public boolean saveAllFunctions(final String funcsText) {
        final boolean b = false;
        Log.d("SaveDevicesAllFun", "funs=" + funcsText);
        if (funcsText != null && this.funcCount != 0 && this.deviceValues != null) {
            final String[] split = funcsText.split(",");
            Log.d("HisenseAirConditionLogic", "SaveDevicesAllFun value.length=" + split.length + " At_Funtion_Num=" + this.funcCount);
            if (split.length == this.funcCount) {
                for (int i = 0; i < 17; ++i) {
                    for (int j = 0; j < split.length; ++j) {
                        // A non-numeric entry throws NumberFormatException after the earlier rows
                        // and slots were already written.
                        this.deviceValues[i][j] = Integer.valueOf(split[j]);
                        if (this.deviceValues[i][j] > 0) {
                            this.enabledFlags[i][j] = 1;
                        }
                        else {
                            this.enabledFlags[i][j] = 0;
                        }
                    }
                }
            }
            if (split.length - 1 == this.funcCount) {
                for (int k = 0; k < 17; ++k) {
                    for (int l = 0; l < this.funcCount; ++l) {
                        this.deviceValues[k][l] = Integer.valueOf(split[l]);
                        if (this.deviceValues[k][l] > 0) {
                            this.enabledFlags[k][l] = 1;
                        }
                        else {
                            this.enabledFlags[k][l] = 0;
                        }
                    }
                }
            }
        }
        else {
            Log.w("HisenseAirConditionLogic", "SaveDevicesAllFun At_Funtion_Num=" + this.funcCount + " GN" + this.deviceValues);
        }
        return b;
    }
}
