/*
 * Holds the state of one unit with modes such as cool, heat, blow and dehumidify, and builds the
 * AT command strings that change it. Three inherited arrays carry the state: statusValues holds
 * string readings by fixed index (mode in entry 2, power in entry 3), while functionValues and
 * functionEnabled hold a value and an enable code per function slot, which indexValue combines
 * into the flagAtN checks. Most build methods test one flag, return "" in modes that forbid the
 * action, write the values they send into statusValues, adjust slot enable codes through setSlotN
 * and setValue, and return a command ending in "\r\n". setPending recomputes enable codes for
 * power on or off, and parseAtCommand accepts KT replies for this deviceId.
 */
package com.dorvadex.android.livehome.protocol;

import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.util.ToastUtil;

/**
 * statusValues, functionValues, functionEnabled, deviceId, statusReady and pollingEnabled are
 * inherited from DeviceLogic; this class only fills and reads them by fixed index.
 */
public class ThermostatState extends DeviceLogic{
	private boolean isLegalHex = false;
	private boolean isLegalData = false;
	/**
	 * statusCount sizes statusValues, so valid status indexes are 0 to 181. functionCount sizes
	 * both function arrays, giving slots 0 to 50.
	 */
	public final int statusCount = 182;
	public final int functionCount = 51;
	public final int versionCount = 23;

	/**
	 * codeTable and offsetTable both hold 47 entries; offsetTable rises by one from -9 to 37, so
	 * each codeTable entry has one offset at the same position.
	 */
	public final int[] codeTable = { 16, 18, 20, 22, 23, 25, 27, 29, 31, 32,
			34,
			36, 37, 39, 41, 43, 45, 46, 48, 50, 52, 54, 55, 57, 59, 61,
			63, 64, 66, 68, 70, 72, 73, 75, 77, 79, 81, 82, 84, 86, 88,
			90,
			91, 93, 95, 97, 99 };
	public final int[] offsetTable = { -9, -8, -7, -6, -5, -4, -3, -2, -1, 0,
			1,
			2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18,
			19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33,
			34, 35, 36, 37 };

	public ThermostatState() {
		deviceType =  1;
		deviceAddress = 1;
		statusCmd = "KTZD";
		functionCmd = "KTGN";
		statusNum = statusCount;
		functionNum = functionCount;
		version = versionCount;
		int i = 0;
		functionValues = new int[functionCount];
		for (i = 0; i < functionCount; i++) {
			functionValues[i] = 0;
		}

		statusValues = new String[statusCount];
		for (i = 0; i < statusCount; i++) {
			statusValues[i] = "0";
		}

		// functionState is derived from functionValues, which are all 0 at this point, so every
		// slot starts with enable code 0 and indexValue returns 0 for it.
		final int functionState[] = new int[functionCount];

		for (i = 0; i < functionCount; i++) {
			if (functionValues[i] > 0) {
				functionState[i] = 1;
			} else {
				functionState[i] = 0;
			}
		}

		functionEnabled = functionState;

		// The string has 51 comma-separated entries, the same count as functionCount.
		saveAllFunctions("4,4,1,1,1,1,0,1,0,0,0,0,0,0,1,1,1,1,0,1,1,0,1,1,1,1,0,0,0,0,1,0,1,0,1,0,0,0,0,0,0,0,0,1,0,0,0,0,0,0,0");
			// Runs after functionEnabled is assigned, because setValue writes into that array.
			setPending(false);
	}

	/**
	 * Returns "" when flagAt5 is 0. In blow mode the requested temperature is ignored: slot 5 is
	 * disabled, status 5 is forced to 25 and "" is returned. Otherwise, for example, temperature
	 * 24 for deviceId 7 gives "AT+KTWD=7,24," followed by ToastUtil.toText(hasTemperature) and
	 * "\r\n".
	 */
	public String setTemperature(int temperature, boolean hasTemperature)
	{
		String command = "";
		if(flagAt5() >0)
		{
			if(statusAt2().equals("blow"))
			{
				setSlot5("3");
				statusValues[5] = "25";
				statusReady = true;
			}
			else
			{	
				statusValues[5] = String.valueOf(temperature);
				command = "AT+KTWD=" + deviceId + ","+String.valueOf(temperature) +","
				+ToastUtil.toText(hasTemperature) +"\r\n";
			}
		}
			return command;
	}
	
	/**
	 * Gated by flagAt34. The brightness is stored in status 180, which statusAt180 returns, and is
	 * sent without a range check.
	 */
	public String buildBrightness(int brightness, boolean hasBrightness)
	{
		String command = "";
		if(flagAt34() >0)
		{
			statusValues[180] = String.valueOf(brightness);
			command = "AT+KTLD=" + deviceId + ","+String.valueOf(brightness) +","
					+ToastUtil.toText(hasBrightness) +"\r\n";
		}
		return command;
	}
	/**
	 * Sets the operating mode. statusReady is set before the null check, so a null payload still
	 * marks the state ready while returning "". Each mode is compared separately with equals, so
	 * at most one mode block applies. Both branches first reset fan to auto, status 1 to off,
	 * temperature to 25 and statuses 29, 32 and 39 to "0".
	 */
	public String buildTemperature(String payload, boolean hasPayload) {
		String command = "";
		String fanSpeed = "auto";
		String temperature = "25";
		statusReady = true;
		if (payload != null) {
			if (getPayload().equals("1")) {
				// Heat is refused when flagAt2 is 0 only while powered; the unpowered branch
				// accepts heat and leaves the temperature at 25.
				if (payload.equals("heat") && flagAt2() == 0) {
					return "";
				}
				// Baseline before the mode overrides: slots 0, 5, 21, 22, 23, 24 and 30 enabled,
				// slots 1, 19 and 20 disabled.
				setSlot20("3");
				setSlot0("2");
				setSlot1("3");
				setSlot19("3");
				setSlot24("2");
				setSlot5("2");
				setSlot23("2");
				setSlot21("2");
				setSlot22("2");
				setSlot30("2");
				statusValues[0] = "auto";
				statusValues[1] = "off";
				statusValues[5] = "25";
				statusValues[29] = "0";
				statusValues[32] = "0";
				statusValues[39] = "0";
				// Example: cool stores 26 and enables slot 1, so the command becomes
				// "AT+KTYX=<id>,cool,auto,26,0,0,off,0,auto," plus ToastUtil.toText(hasPayload)
				// and "\r\n".
				if (payload.equals("cool")) {
					temperature = "26";
					statusValues[5] = "26";
					setSlot1("2");
				}
				if (payload.equals("heat") && flagAt2() > 0) {
					temperature = "23";
					statusValues[5] = "23";
					setSlot1("2");
					setSlot19("2");
				}
				// Blow switches the fan to middle and disables slots 5, 21, 22, 23 and 24;
				// setTemperature, buildKtby, buildKtjn, buildKtgxex and buildKtdm also refuse
				// while the mode is blow.
				if (payload.equals("blow")) {
					fanSpeed = "middle";
					statusValues[0] = "middle";
					setSlot24("3");
					setSlot5("3");
					setSlot23("3");
					setSlot21("3");
					setSlot22("3");
				}
				// Dehumidify disables slot 0, the same slot buildKtfl disables for this mode.
				if (payload.equals("dehumidify")) {
					setSlot20("2");
					setSlot1("2");
					setSlot0("3");
				}
				// Auto disables slots 23 and 30, matching buildKtgxex and buildKtjy, which refuse
				// in auto mode.
				if (payload.equals("auto")) {
					setSlot30("3");
					setSlot23("3");
				}
			} else {
				// Unpowered: only statusValues change; no slot enable code is touched.
				statusValues[0] = "auto";
				statusValues[1] = "off";
				statusValues[5] = "25";
				statusValues[29] = "0";
				statusValues[32] = "0";
				statusValues[39] = "0";
				if (payload.equals("cool")) {
					temperature = "26";
					statusValues[5] = "26";
				}
				if (payload.equals("heat") && flagAt2() > 0) {
					temperature = "23";
					statusValues[5] = "23";
				}
				if (payload.equals("blow")) {
					fanSpeed = "middle";
					statusValues[0] = "middle";
				}
				if (payload.equals("dehumidify")) {
				}
				if (payload.equals("auto")) {
				}
			}
			// Status 2 holds the mode that setPending and most builders test; in this class it is
			// written only here, and only for a non-null payload.
			statusValues[2] = payload;
			statusValues[24] = "auto";
			command = "AT+KTYX=" + deviceId + "," + payload + ","
					+ fanSpeed + "," + temperature + ",0" + ",0" + ",off" + ","
					+ "0" + ",auto"
					+ "," + ToastUtil.toText(hasPayload) + "\r\n";
		}
		return command;
	}

	/**
	 * statusReady is set even when the version gate fails. getVersion is indexValue(3), and no
	 * setSlot method in this class writes slot 3. With searchOnly true the unit is treated as on:
	 * setPending(true) enables slots and status 3 becomes "1", the value buildTemperature reads
	 * through getPayload. Otherwise slots are disabled, feature statuses are cleared and nine
	 * fixed fields are appended.
	 */
	@Override
	public String buildSwitchCommand(boolean searchOnly, boolean saveToDb) {
		statusReady = true;
		String command = "";
		if (getVersion() > 0) {
			if (searchOnly) {
				setPending(true);
				statusValues[3] = "1";
				command = "AT+KTKJ=" + deviceId + ","
						+ ToastUtil.toText(searchOnly) + ","
						+ ToastUtil.toText(saveToDb) +"\r\n";
			} else {
				String closeAll = "0,0,0,off,0,0,0,0,0";
				setPending(false);
				statusValues[3] = "0";
				statusValues[181] = "0";
				statusValues[21] = "0";
				statusValues[32] = "0";
				statusValues[1] = "off";
				statusValues[29] = "0";
				statusValues[30] = "0";
				statusValues[31] = "0";
				statusValues[41] = "0";
				statusValues[33] = "0";
				command = "AT+KTKJ=" + deviceId + ","
						+ ToastUtil.toText(searchOnly) + ","
						+ ToastUtil.toText(saveToDb) + "," + closeAll +"\r\n";
			}
		}
		return command;
	}

	/**
	 * Gated by flagAt17. firstOption is forced false when flagAt38 is 0, and secondValue stays
	 * false unless flagAt39 is nonzero. The same values are stored and sent, so with both flags 0
	 * and all inputs true, both options go out as false.
	 */
	public String buildKthfm(boolean enabled, boolean firstOption,
			boolean secondOption, boolean hasEnabled) {
		boolean secondValue = false;
		String command = "";
		if (flagAt17() > 0) {
			if (flagAt38() == 0) {
				firstOption = false;
			}
			if (flagAt39() != 0) {
				secondValue = secondOption;
			}
			statusValues[47] = ToastUtil.toText(firstOption);
			statusValues[48] = ToastUtil.toText(secondValue);
			statusValues[27] = ToastUtil.toText(enabled);
			command = "AT+KTHFM=" + deviceId + ","
					+ ToastUtil.toText(enabled) + ","
					+ ToastUtil.toText(firstOption) + ","
					+ ToastUtil.toText(secondValue) + ","
					+ ToastUtil.toText(hasEnabled) + "\r\n";
		}
		return command;
	}
	
	/**
	 * Sets fan speed and checks no capability flag. In dehumidify mode any gear becomes auto and
	 * slot 0 is disabled. Mute is refused in auto mode and auto is refused in blow mode; the
	 * second refusal leaves statusReady unchanged. Statuses 0, 1, 32 and 39 mirror the command
	 * fields, e.g. mute gives "AT+KTFL=<id>,mute,off,0," then ToastUtil.toText(true).
	 */
	public String buildKtfl( String gear, boolean hasGear)
	{
		String command = "";
		if ( gear != null) {
			if (statusAt2().equals("dehumidify")) {
				gear = "auto";
				setSlot0("3");
				statusReady = true;
			}
			if (statusAt2().equals("auto")
					&& gear.equals("mute")) {
				statusReady = true;
				return "";
			}
			if (statusAt2().equals("blow")
					&& gear.equals("auto")) {
				return "";
			}
			boolean isMuteSpeed = false;
			if (gear.equals("mute")) {
				isMuteSpeed = true;
			}
			statusReady = true;
			statusValues[0] = gear;
			statusValues[1] = "off";
			statusValues[32] = "0";
			statusValues[39] = ToastUtil.toText(isMuteSpeed);
			command = "AT+KTFL=" + deviceId + "," + gear +","
					+ "off" + ","+ "0"+ "," +  ToastUtil.toText(isMuteSpeed) +","
					+ ToastUtil.toText(hasGear) + "\r\n";
		}
		return command;
	}

	/**
	 * Gated by a non-null swingMode and flagAt16; statuses 25 and 26 mirror the first two command
	 * fields.
	 */
	public String buildKtvf(String swingMode, boolean sweepOn, boolean hasSwingMode)
	{
		String command = "";
		if (swingMode != null && flagAt16() > 0) {
			statusValues[25] = swingMode;
			statusValues[26] = ToastUtil.toText(sweepOn);
			command = "AT+KTVF=" + deviceId + "," + swingMode + ","
					+ ToastUtil.toText(sweepOn) + ","
					+ ToastUtil.toText(hasSwingMode) + "\r\n";
		}
		return command;
	}

	/**
	 * Needs all four angle and speed strings non-null and flagAt14 > 0. mode and preset are only
	 * stored (statuses 19 and 20), never sent, and the command lists up/down angle and speed
	 * before left/right. After setPending(false), slot 14 carries marker 4, so flagAt14 returns 4
	 * and this gate stays open.
	 */
	public String buildKtkt(boolean temperatureOn, String leftRightAngle,
			String leftRightSpeed, String upDownAngle, String upDownSpeed,
			String mode, String preset, boolean hasPreset) {
		String command = "";
		if (leftRightSpeed != null && leftRightAngle != null && upDownAngle != null
				&& upDownSpeed != null) {
			if (flagAt14() > 0) {
				statusValues[20] = preset;
				statusValues[19] = mode;
				statusValues[18] = ToastUtil.toText(temperatureOn);
				command = "AT+KTKT=" + deviceId + ","
						+ ToastUtil.toText(temperatureOn) + "," + upDownAngle
						+ "," + upDownSpeed + "," + leftRightAngle + ","
						+ leftRightSpeed + "," + ToastUtil.toText(hasPreset) + "\r\n";
			}
		}
		return command;
	}

	
	/**
	 * Same checks and field order as buildKtkt, but it stores into statuses 21 to 23 and sends
	 * AT+KTGT; buildSwitchCommand also clears status 21 on power-off.
	 */
	public String buildKtgt(boolean temperatureOn, String leftRightAngle,
			String leftRightSpeed, String upDownAngle, String upDownSpeed,
			String mode, String preset,boolean hasPreset) {
		String command = "";
		if (leftRightSpeed != null && leftRightAngle != null && upDownAngle != null
				&& upDownSpeed != null) {
			if (flagAt14() > 0) {
				statusValues[23] = preset;
				statusValues[22] = mode;
				statusValues[21] = ToastUtil.toText(temperatureOn);
				command = "AT+KTGT=" + deviceId + ","
						+ ToastUtil.toText(temperatureOn) + "," + upDownAngle
						+ "," + upDownSpeed + "," + leftRightAngle + ","
						+ leftRightSpeed +","+ToastUtil.toText(hasPreset)  +"\r\n";

			}
		}
		return command;
	}

	/**
	 * Gated by flagAt12. Status 14 also steers toDisplayValue: when ToastUtil.isTrue reads it as
	 * true, statusAt5 and displayAt8 skip the signed-byte and range handling.
	 */
	public String buildKths(boolean off, boolean hasOff) {
		String command = "";
		if (flagAt12() > 0) {
			statusValues[14] = ToastUtil.toText(off);
			command = "AT+KTHS=" + deviceId + "," + ToastUtil.toText(off)
					+","+ToastUtil.toText(hasOff) + "\r\n";
		}
		return command;
	}

	/**
	 * Returns true as soon as the base class accepts the line; the KT check below runs only for
	 * lines it rejects. A null line is rejected before the base class sees it.
	 */
	@Override
	public boolean parseAtCommand(String string) {
		if(string == null){return false;}
		if (super.parseAtCommand(string)) {
			return true;
		}
		// The expected form is "...+FLAG:id,...". The result is true only when the text between
		// '+' and ':' starts with "KT" and the first field after ':' equals deviceId.
		int start = string.indexOf("+");
		if (-1 == start) {
			return false;
		}
		int end = string.indexOf(":");
		if (-1 == end) {
			return false;
		}
		// heade only confirms that the line contains a comma; the fields are split from the text
		// after ':'.
		int heade = string.indexOf(",");
		if (-1 == heade) {
			return false;
		} else {
			// Example: "+KTZD:7,1\r\n" with deviceId 7 gives flag KTZD and id 7 and returns true;
			// for deviceId 8 the same line returns false.
			String flagstring = string.substring(start + 1, end);
			String value = string.substring(end + 1);
			String console[] = value.split(",");
			String id = console[0];
			String serialNumber = console[1];
			serialNumber = serialNumber.replaceAll("\r\n", "");
			int length = console.length;
			if (id == null || id.equals(deviceId)) {
				// throws when the flag is shorter than two characters
				if ("KT".equals(flagstring.substring(0, 2))) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}

	}

	/**
	 * Nonzero only while slot 3 passes indexValue's checks; buildSwitchCommand builds nothing
	 * otherwise.
	 */
	@Override
	public int getVersion() {
		return indexValue(3);
	}

	/**
	 * Recomputes slot enable codes for the power state and always turns pollingEnabled on. In the
	 * true branch, where a condition applies, the "3" override follows the "2" enable, so the
	 * override wins; slots 19 and 20 are enabled only for heat with flagAt2 > 0 and for
	 * dehumidify, and otherwise keep their previous code. The false branch leaves slots 2, 5, 8, 9
	 * and 16 unchanged.
	 */
	@Override
	public void setPending(boolean pending) {
		if (pending) {
			setSlot0("2");
			// Slot 0 is disabled in dehumidify mode or when status 1 is anything but off, e.g.
			// after buildKtsm stored a swing other than off.
			if(statusAt2().equals("dehumidify") || !statusAt1().equals("off"))
			{
				setSlot0("3");
			}
			setSlot1("2");
			// Slot 1 is disabled in auto and blow mode, the modes in which buildKtsm refuses.
			if(statusAt2().equals("auto") || statusAt2().equals("blow"))
			{
				setSlot1("3");
			}
			setSlot2("2");
			setSlot5("2");
			setSlot6("2");
			setSlot8("2");
			setSlot9("2");
			setSlot12("2");
			setSlot13("2");
			setSlot14("2");
			setSlot16("2");
			setSlot17("2");
			setSlot18("2");
			if(statusAt2().equals("heat") && flagAt2() > 0){
				setSlot19("2");
			}
			if(statusAt2().equals("dehumidify")){
				setSlot20("2");
			}
			setSlot21("2");
			setSlot22("2");
			// Slots 21 and 22 are disabled in blow mode or while status 33 is "1", the state
			// buildKtdm sets; buildKtby and buildKtjn refuse in the same cases.
			if(statusAt2().equals("blow") || statusAt33().equals("1")){
				setSlot21("3");
				setSlot22("3");
			}
			setSlot23("2");
			// Slot 23 is disabled when status 30 is "1" or in blow or auto mode; slot 24 below is
			// disabled when status 31 or 30 is "1" or in blow mode.
			if (statusAt30().equals("1") || statusAt2().equals("blow")
					|| statusAt2().equals("auto")) {
				setSlot23("3");
			}
			setSlot24("2");
			if (statusAt31().equals("1")
					|| statusAt30().equals("1") || statusAt2().equals("blow")) {
				setSlot24("3");
			}
			setSlot25("2");
			setSlot26("2");
			setSlot27("2");
			setSlot28("2");
			setSlot29("2");
			setSlot30("2");
			setSlot31("2");
			setSlot32("2");
			setSlot33("2");
			setSlot34("2");
			setSlot35("2");
			setSlot36("2");
		} else {
			setSlot0("3");
			setSlot1("3");
			setSlot6("3");
			// Slot 12 stays enabled and slot 14 gets marker 4, so after power-off flagAt12 still
			// depends on its value while flagAt14 returns 4 whatever the value.
			setSlot12("2");
			setSlot13("3");
			setSlot14("4");
			setSlot17("3");
			setSlot18("3");
			setSlot19("3");
			setSlot20("3");
			setSlot21("3");
			setSlot22("3");
			setSlot23("3");
			setSlot24("3");
			setSlot25("3");
			setSlot26("3");
			setSlot27("3");
			setSlot28("3");
			setSlot29("3");
			setSlot30("3");
			setSlot31("3");
			setSlot32("3");
			setSlot33("3");
			setSlot34("3");
			setSlot35("3");
			setSlot36("3");
		}
		pollingEnabled = true;
	}

	/**
	 * Each flagAtN returns indexValue(N) for slot N of the function arrays, which are separate
	 * from statusValues: flagAt33 and statusAt33 read unrelated entries.
	 */
	public int flagAt5() {
		return indexValue(5);
	}
	public int flagAt12() {
		return indexValue(12);
	}
	
	public int flagAt14() {
		return indexValue(14);
	}

	public int flagAt15() {
		return indexValue(15);
	}
	
	public int flagAt16() {
		return indexValue(16);
	}
	
	public int flagAt17() {
		return indexValue(17);
	}
	
	public int flagAt19() {
		return indexValue(19);
	}

	public int flagAt21() {
		return indexValue(21);
	}

	public int flagAt22() {
		return indexValue(22);
	}

	public int flagAt23() {
		return indexValue(23);
	}

	public int flagAt24() {
		return indexValue(24);
	}

	public int flagAt1() {
		return indexValue(1);
	}

	public int flagAt2() {
		return indexValue(2);
	}

	public int flagAt27() {
		return indexValue(27);
	}
	public int flagAt28() {
		return indexValue(28);
	}

	public int flagAt30() {
		return indexValue(30);
	}
	public int flagAt32() {
		return indexValue(32);
	}
	public int flagAt33() {
		return indexValue(33);
	}
	public int flagAt34() {
		return indexValue(34);
	}

	public int flagAt38() {
		return indexValue(38);
	}

	public int flagAt39() {
		return indexValue(39);
	}
	
	/**
	 * Each setSlotN forwards to setValue with index N; the value string decides whether the slot's
	 * value or its enable code changes.
	 */
	private void setSlot0(String value) {
		setValue(value, 0);
	}

	private void setSlot1(String value) {
		setValue(value, 1);
	}

	private void setSlot2(String value) {
		setValue(value, 2);
	}

	private void setSlot5(String value) {
		setValue(value, 5);
	}
	private void setSlot6(String value) {
		setValue(value, 6);
	}
	private void setSlot8(String value) {
		setValue(value, 8);
	}
	private void setSlot9(String value) {
		setValue(value, 9);
	}
	
	private void setSlot12(String value) {
		setValue(value, 12);
	}
	
	private void setSlot13(String value) {
		setValue(value, 13);
	}

	private void setSlot14(String value) {
		setValue(value, 14);
	}

	private void setSlot16(String value) {
		setValue(value, 16);
	}

	private void setSlot17(String value) {
		setValue(value, 17);
	}
	private void setSlot18(String value) {
		setValue(value, 18);
	}

	private void setSlot19(String value) {
		setValue(value, 19);
	}
	private void setSlot20(String value) {
		setValue(value, 20);
	}
	private void setSlot21(String value) {
		setValue(value, 21);
	}

	private void setSlot22(String value) {
		setValue(value, 22);
	}
	private void setSlot23(String value) {
		setValue(value, 23);
	}
	private void setSlot24(String value) {
		setValue(value, 24);
	}

	private void setSlot25(String value) {
		setValue(value, 25);
	}

	private void setSlot26(String value) {
		setValue(value, 26);
	}

	private void setSlot27(String value) {
		setValue(value, 27);
	}


	private void setSlot28(String value) {
		setValue(value, 28);
	}

	private void setSlot29(String value) {
		setValue(value, 29);
	}
	private void setSlot30(String value) {
		setValue(value, 30);
	}

	private void setSlot31(String value) {
		setValue(value, 31);
	}
	private void setSlot32(String value) {
		setValue(value, 32);
	}
	private void setSlot33(String value) {
		setValue(value, 33);
	}
	private void setSlot34(String value) {
		setValue(value, 34);
	}

	private void setSlot35(String value) {
		setValue(value, 35);
	}

	private void setSlot36(String value) {
		setValue(value, 36);
	}

	// "0"/"1" and other numbers set the value; "2"/"3" enable/disable the slot, "4" marks it specially
	private void setValue(String newValue, int slot) {
		// Example: setValue("7", 5) falls to the last branch and stores 7 in functionValues[5]
		// without touching the enable code, while a non-numeric string makes Integer.valueOf throw
		// NumberFormatException. Because "2" and "3" are read as enable codes, the values 2 and 3
		// can never be stored through this method.
		if (newValue.equals("0")) {
			functionValues[slot] = 0;
		} else if (newValue.equals("1")) {
			functionValues[slot] = 1;
		} else if (newValue.equals("2")) {
			functionEnabled[slot] = 1;
		} else if (newValue.equals("3")) {
			functionEnabled[slot] = 0;
		} else if (newValue.equals("4")) {
			functionEnabled[slot] = 4;
		} else {
			functionValues[slot] = Integer.valueOf(newValue);
		}
	}
	/**
	 * Example: value 1 with enable code 1 returns 1; after setSlotN("3") the same slot returns 0;
	 * with marker 4 it returns 4 even when the value is 0. The index must be below functionCount,
	 * 51, or the array access throws.
	 */
	private int indexValue(int index) {
		if (functionValues[index] > 0 && functionEnabled[index] > 0
				&& functionEnabled[index] < 4) {
			return functionValues[index];
		} else if (functionEnabled[index] >= 4) {
			return functionEnabled[index];
		} else {
			return 0;
		}
	}


	/**
	 * The statusAtN getters return statusValues[N] as stored; statusAt5, displayAt8 and statusAt25
	 * are the ones that convert or rewrite the entry.
	 */
	public String statusAt0() {
		return statusValues[0];
	}

	public String statusAt1() {
		return statusValues[1];
	}
	
	public String statusAt2() {
		return statusValues[2];
	}

	/**
	 * Returns status 3, which buildSwitchCommand sets to "1" for on and "0" for off;
	 * buildTemperature treats only "1" as powered.
	 */
	@Override
	public String getPayload() {
		return statusValues[3];
	}

	/**
	 * The temperature stored by setTemperature or buildTemperature passes through toDisplayValue,
	 * so a non-numeric entry throws.
	 */
	public String statusAt5() {
		return toDisplayValue(statusValues[5]);
	}

	public String statusAt6() {
		return statusValues[6];
	}

	public String displayAt8() {
		return toDisplayValue(statusValues[8]);
	}

	public String statusAt14() {
		return statusValues[14];
	}

	public String statusAt18() {
		return statusValues[18];
	}

	public String statusAt19() {
		return statusValues[19];
	}

	public String statusAt20() {
		return statusValues[20];
	}

	public String statusAt21() {
		return statusValues[21];
	}

	public String statusAt22() {
		return statusValues[22];
	}

	public String statusAt23() {
		return statusValues[23];
	}

	/**
	 * Has a side effect: when flagAt15 is 0 it overwrites status 25 from status 26 before
	 * returning, so the swingMode stored by buildKtvf survives only while flagAt15 is nonzero.
	 */
	public String statusAt25() {
		if (flagAt15() == 0) {
			if (ToastUtil.isTrue(statusAt26())) {
				statusValues[25] = "sweep";
			} else {
				statusValues[25] = "fixed";
			}
		}
		return statusValues[25];
	}

	public String statusAt26() {
		return statusValues[26];
	}

	public String statusAt27() {
		return statusValues[27];
	}

	public String statusAt29() {
		return statusValues[29];
	}

	public String statusAt30() {
		return statusValues[30];
	}

	public String statusAt31() {
		return statusValues[31];
	}

	public String statusAt32() {
		return statusValues[32];
	}

	public String statusAt33() {
		return statusValues[33];
	}

	public String statusAt36() {
		return statusValues[36];
	}

	public String statusAt37() {
		return statusValues[37];
	}

	public String statusAt39() {
		return statusValues[39];
	}
	public String statusAt41() {
		return statusValues[41];
	}

	public String statusAt42() {
		return statusValues[42];
	}

	public String statusAt47() {
		return statusValues[47];
	}

	public String statusAt48() {
		return statusValues[48];
	}

	public String statusAt54() {
		return statusValues[54];
	}

	public String statusAt55() {
		return statusValues[55];
	}

	public String statusAt56() {
		return statusValues[56];
	}

	public String statusAt58() {
		return statusValues[58];
	}

	public String statusAt59() {
		return statusValues[59];
	}

	public String statusAt60() {
		return statusValues[60];
	}

	public String statusAt61() {
		return statusValues[61];
	}

	public String statusAt62() {
		return statusValues[62];
	}

	public String statusAt63() {
		return statusValues[63];
	}

	public String statusAt64() {
		return statusValues[64];
	}

	public String statusAt65() {
		return statusValues[65];
	}

	public String statusAt66() {
		return statusValues[66];
	}

	public String statusAt106() {
		return statusValues[106];
	}

	public String statusAt107() {
		return statusValues[107];
	}

	public String statusAt108() {
		return statusValues[108];
	}

	public String statusAt109() {
		return statusValues[109];
	}

	public String statusAt110() {
		return statusValues[110];
	}

	public String statusAt111() {
		return statusValues[111];
	}

	public String statusAt112() {
		return statusValues[112];
	}

	public String statusAt113() {
		return statusValues[113];
	}

	public String statusAt114() {
		return statusValues[114];
	}

	public String statusAt115() {
		return statusValues[115];
	}

	public String statusAt116() {
		return statusValues[116];
	}

	public String statusAt117() {
		return statusValues[117];
	}

	public String statusAt118() {
		return statusValues[118];
	}

	public String statusAt119() {
		return statusValues[119];
	}

	public String statusAt120() {
		return statusValues[120];
	}

	public String statusAt121() {
		return statusValues[121];
	}

	public String statusAt122() {
		return statusValues[122];
	}

	public String statusAt123() {
		return statusValues[123];
	}

	public String statusAt124() {
		return statusValues[124];
	}

	public String statusAt125() {
		return statusValues[125];
	}

	public String statusAt126() {
		return statusValues[126];
	}

	public String statusAt127() {
		return statusValues[127];
	}

	public String statusAt128() {
		return statusValues[128];
	}

	public String statusAt129() {
		return statusValues[129];
	}

	public String statusAt130() {
		return statusValues[130];
	}

	public String statusAt131() {
		return statusValues[131];
	}

	public String statusAt132() {
		return statusValues[132];
	}

	public String statusAt133() {
		return statusValues[133];
	}

	public String statusAt134() {
		return statusValues[134];
	}

	public String statusAt135() {
		return statusValues[135];
	}

	public String statusAt136() {
		return statusValues[136];
	}

	public String statusAt137() {
		return statusValues[137];
	}

	public String statusAt138() {
		return statusValues[138];
	}

	public String statusAt139() {
		return statusValues[139];
	}

	public String statusAt140() {
		return statusValues[140];
	}

	public String statusAt141() {
		return statusValues[141];
	}

	public String statusAt142() {
		return statusValues[142];
	}
	public String statusAt143() {
		return statusValues[143];
	}
	public String statusAt144() {
		return statusValues[144];
	}
	public String statusAt145() {
		return statusValues[145];
	}
	public String statusAt146() {
		return statusValues[146];
	}
	public String statusAt147() {
		return statusValues[147];
	}
	public String statusAt148() {
		return statusValues[148];
	}
	public String statusAt149() {
		return statusValues[149];
	}
	public String statusAt150() {
		return statusValues[150];
	}
	public String statusAt151() {
		return statusValues[151];
	}
	public String statusAt152() {
		return statusValues[152];
	}
	public String statusAt153() {
		return statusValues[153];
	}
	public String statusAt154() {
		return statusValues[154];
	}
	public String statusAt155() {
		return statusValues[155];
	}
	public String statusAt156() {
		return statusValues[156];
	}
	public String statusAt157() {
		return statusValues[157];
	}
	public String statusAt158() {
		return statusValues[158];
	}
	public String statusAt159() {
		return statusValues[159];
	}
	public String statusAt160() {
		return statusValues[160];
	}
	public String statusAt161() {
		return statusValues[161];
	}
	public String statusAt162() {
		return statusValues[162];
	}
	public String statusAt163() {
		return statusValues[163];
	}
	public String statusAt164() {
		return statusValues[164];
	}
	public String statusAt165() {
		return statusValues[165];
	}
	public String statusAt166() {
		return statusValues[166];
	}
	public String statusAt167() {
		return statusValues[167];
	}
	public String statusAt168() {
		return statusValues[168];
	}
	public String statusAt169() {
		return statusValues[169];
	}
	public String statusAt170() {
		return statusValues[170];
	}
	public String statusAt171() {
		return statusValues[171];
	}
	public String statusAt172() {
		return statusValues[172];
	}
	public String statusAt173() {
		return statusValues[173];
	}
	public String statusAt174() {
		return statusValues[174];
	}

	public String statusAt180() {
		return statusValues[180];
	}
	// values above 127 are signed bytes; out-of-range readings show as -20
	private String toDisplayValue(String value) {
		// Example without the status 14 bypass: "250" becomes 250 - 256 = -6 and is shown; "100"
		// stays 100, exceeds 64 and shows as -20; "-25" is below -20 and also shows as -20.
		int result = Integer.valueOf(value);
		if (ToastUtil.isTrue(statusAt14())) {
			return ToastUtil.toText(result);
		} else {
			if (result > 127) {
				result -= 256;
			}
			if (result < -20 || result > 64)
				return "-20";
			else
				return ToastUtil.toText(result);
		}
	}

	/**
	 * Gated by a non-null swing and flagAt1. In auto or blow mode it disables slot 1, resets
	 * status 1 to off and returns "". Otherwise slot 0 is disabled and re-enabled only for swing
	 * off, and the fan becomes auto for off and weak for any other value; e.g. off gives
	 * "AT+KTSM=<id>,off,auto,0,0," plus ToastUtil.toText(hasSwing).
	 */
	public String buildKtsm(String swing, boolean hasSwing){
		String command = "";
		String mode = "auto";
		if ( swing != null) {
			if(flagAt1() >0)
			{
			if (statusAt2().equals("auto")) {
				setSlot1("3");
				statusValues[1] = "off";
				statusReady = true;
				return "";
			}
			if (statusAt2().equals("blow")) {
				setSlot1("3");
				statusValues[1] = "off";
				statusReady = true;
				return "";
			}
			setSlot0("3");
			if (swing.equals("off")) {
				setSlot0("2");
				mode = "auto";
			} else {
				mode = "weak";
			}
			statusReady = true;
			statusValues[0] = mode;
			statusValues[1] = swing;
			statusValues[32] = "0";
			statusValues[39] = "0";
			command = "AT+KTSM=" + deviceId + "," + swing + "," + mode + ",0" + ",0"
			+","+ToastUtil.toText(hasSwing) + "\r\n";
			}
		}
		return command;
	}

/**
 * Gated by flagAt22. In blow mode, or while status 33 is "1", it disables slots 21 and 22, clears
 * status 30 and returns ""; otherwise it stores the request in status 31 and clears status 32.
 */
public String buildKtby(boolean bject, boolean hasObject)
{
	String command = "";
	if(flagAt22() >0)
	{
		statusReady = true;
		if (statusAt2().equals("blow")) {
			setSlot21("3");
			setSlot22("3");
			statusValues[30] = "0";
			return "";
		}
		if (statusAt33().equals("1")) {
			setSlot21("3");
			setSlot22("3");
			statusValues[30] = "0";
			return "";
		}
		statusValues[31] = ToastUtil.toText(bject);
		statusValues[32] = "0";
		command = "AT+KTBY=" + deviceId + ","
				+ ToastUtil.toText(bject)
				+",0" + "," + ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

/**
 * Same refusal rules as buildKtby, but gated by flagAt21 and storing the request in status 30.
 */
public String buildKtjn(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt21() >0)
	{
		statusReady = true;
		if (statusAt2().equals("blow")) {
			setSlot21("3");
			setSlot22("3");
			statusValues[30] = "0";
			return "";
		}
		if (statusAt33().equals("1")) {
			setSlot21("3");
			setSlot22("3");
			statusValues[30] = "0";
			return "";
		}
		statusValues[30] = ToastUtil.toText(object);
		statusValues[32] = "0";
		command = "AT+KTJN=" + deviceId + ","
				+ ToastUtil.toText(object)
				+",0" + "," + ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}
	

/**
 * Gated by flagAt23 and refused in blow or auto mode with slot 23 disabled. statusReady is set
 * only for a true request. The statuses it resets (fan auto, status 1 off, statuses 30, 31 and 39
 * zero) match the fixed fields ",0,auto,off,0,0" of the command.
 */
public String buildKtgxex(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt23() >0)
	{
		if (statusAt2().equals("blow")) {
			setSlot23("3");
			statusValues[32] = "0";
			statusReady = true;
			return "";
		}
		if (statusAt2().equals("auto")) {
			setSlot23("3");
			statusValues[32] = "0";
			statusReady = true;
			return "";
		}
		if(object)
		{
			statusReady = true;
		}
		statusValues[32] = ToastUtil.toText(object);
		statusValues[39] = "0";
		statusValues[0] = "auto";
		statusValues[1] = "off";
		statusValues[30] = "0";
		statusValues[31] = "0";
		command = "AT+KTGXex=" + deviceId + ","
				+ ToastUtil.toText(object)
				+",0,auto,off,0" +",0"+ "," + ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

/**
 * Gated by flagAt30 and refused in auto mode with slot 30 disabled and status 39 cleared.
 * Otherwise it stores the request in status 39, the entry buildKtfl sets for gear mute, and forces
 * the fan to mute, as the command's ",0,off,mute," fields send.
 */
public String buildKtjy(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt30() > 0)
	{
		if (statusAt2().equals("auto")) {
			setSlot30("3");
			statusValues[39] = "0";
			statusReady = true;
			return "";
		}
		statusReady = true;
		statusValues[0] = "mute";
		statusValues[1] = "off";
		statusValues[32] = "0";
		statusValues[39] = ToastUtil.toText(object);
		command = "AT+KTJY=" + deviceId + ","
				+ ToastUtil.toText(object)
				+",0,off,mute," +  ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

/**
 * Gated by flagAt19 and accepted only in heat mode; in any other mode it disables slot 20, clears
 * status 29 and returns "". The accepted path does not set statusReady.
 */
public String buildKtdr(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt19() >0)
	{
		if(!statusAt2().equals("heat"))
		{
			setSlot20("3");
			statusValues[29] = "0";
			statusReady = true;
			return "";
		}
		statusValues[29] = ToastUtil.toText(object);
		command = "AT+KTDR=" + deviceId + ","
				+ ToastUtil.toText(object)
				+"," +  ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

/**
 * Gated by flagAt32; stores into status 41, which buildSwitchCommand clears on power-off.
 */
public String buildKtcy(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt32() >0)
	{
		statusValues[41] = ToastUtil.toText(object);
		command = "AT+KTCY=" + deviceId + ","
				+ ToastUtil.toText(object)
				+"," +  ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

/**
 * buildKtqj (flagAt27, status 36) and buildKtswqj below (flagAt28, status 37) store the request,
 * then send it with the has-flag.
 */
public String buildKtqj(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt27() >0)
	{
		statusValues[36] = ToastUtil.toText(object);
		command = "AT+KTQJ=" + deviceId + ","
				+ ToastUtil.toText(object)
				+"," +  ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

public String buildKtswqj(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt28() >0)
	{
		statusValues[37] = ToastUtil.toText(object);
		command = "AT+KTSWQJ=" + deviceId + ","
				+ ToastUtil.toText(object)
				+"," +  ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

/**
 * Gated by flagAt24 and refused in blow mode with slot 24 disabled and status 33 cleared. A true
 * request disables slot 21 and clears status 30 when flagAt21 is nonzero, and disables slot 22 and
 * clears status 31 when flagAt22 is nonzero. A false request enables both slots. Status 33 then
 * holds the request, which buildKtby, buildKtjn and setPending(true) check.
 */
public String buildKtdm(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt24() > 0)
	{
		statusReady = true;
		if (statusAt2().equals("blow")) {
			setSlot24("3");
			statusValues[33] = "0";
			return "";
		}
		if(flagAt21() > 0)
		{
			if(object)
			{
				setSlot21("3");
				statusValues[30] = "0";
			}
		}
		if(flagAt22() > 0)
		{
			if(object)
			{
				setSlot22("3");
				statusValues[31] = "0";
			}
		}
		if(!object)
		{
			setSlot21("2");
			setSlot22("2");
		}
		statusValues[33] = ToastUtil.toText(object);
		command = "AT+KTDM=" + deviceId + ","
				+ ToastUtil.toText(object)
				+",0,0," + ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}

/**
 * Gated by flagAt33, which reads function slot 33, not status 33; the request is stored in status
 * 42.
 */
public String buildKtbjd(boolean object, boolean hasObject)
{
	String command = "";
	if(flagAt33() > 0)
	{
		statusValues[42] = ToastUtil.toText(object);
		command = "AT+KTBJD=" + deviceId + ","
				+ ToastUtil.toText(object)
				+"," +  ToastUtil.toText(hasObject) + "\r\n";
	}
	return command;
}
}
