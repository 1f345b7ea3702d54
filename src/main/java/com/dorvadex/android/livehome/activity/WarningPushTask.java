/*
 * Runs the aircon warning poll on its own thread: a countdown of one-second passes fires a cycle
 * at once and then about once a minute. Each cycle reads 81 string flags from the static
 * AirconSettingActivity.thermostat, logs the codes whose flag is "1", and hands all 81 raw values
 * to connectionTask.pushWarning. thermostat, connectionTask, settingsStore, applianceId and
 * workerThread are shared with the activity and read afresh at each use rather than cached. A
 * throw from any push, or a NullPointerException while reading, is logged and the countdown
 * restarts, and the loop keeps going until thermostat is seen null.
 */
package com.dorvadex.android.livehome.activity;

import android.util.Log;

/**
 * Background poller for the air conditioner's warning flags. It runs while
 * AirconSettingActivity.thermostat is non-null. Each cycle it reads every flag once, logs which ones
 * are set, and forwards each flag's current value through the activity's connectionTask.
 */
class WarningPushTask implements Runnable {
	/**
	 * Link back to the activity. Every push goes through helper.activity to reach connectionTask,
	 * settingsStore and applianceId at the moment of the call, so a value the activity replaces
	 * between two pushes of one cycle is picked up by the later push.
	 */
	final AirconMessageHandler helper;

	WarningPushTask(AirconMessageHandler airconMessageHandler) {
		this.helper = airconMessageHandler;
	}

	/**
	 * One pass of the loop is one sleep of about a second; the flag work only runs on the pass
	 * where the countdown reaches zero. The countdown counts passes, not clock time, so the time
	 * spent on 81 reads and 81 pushes adds to each period instead of being taken out of it.
	 */
	public void run() {
		// Starting at 1 instead of 60 means the first decrement already lands on 0, so the first
		// cycle runs on the first pass with no initial wait. Each later period comes from the
		// reset to 60 at the end of a cycle.
		int count = 1;// 倒计时秒数
		// Collects the codes of flags equal to "1". It starts each cycle as this bare prefix, and
		// the nothing-set test after the checks compares against the same literal, so both
		// literals must stay identical or the empty case is never recognised.
		String errorNumber = "error number : ";
		// thermostat is checked only here, once per pass. The getters below each read the static
		// field again, so if another thread sets it to null part-way through a cycle, the next
		// getter throws NullPointerException, the cycle ends in the handler at the bottom, and
		// this check stops the loop after the sleep.
		while (AirconSettingActivity.thermostat != null) {

			count--;
			// Trace: the first pass logs "count : 0"; after each reset to 60 the passes log at 50,
			// 40, 30, 20, 10 and 0, six lines per cycle.
			if (count % 10 == 0) {
				Log.v("AirconSettingActivity", "count : " + count);
			}
			// True on the first pass and then once every 60 passes; on all other passes the loop
			// only decrements, maybe logs, and sleeps.
			if (count <= 0) {// 每隔60秒推送或清除故障数据一次
				// This handler catches only NullPointerException. The pushes below sit in their
				// own try that catches every Throwable, so an exception reaching this handler
				// comes from code outside that inner try, such as a getter called after thermostat
				// turned null.
				try {
				// Locals are named after the code each value is reported under, not after its
				// getter: warning_1 holds getModelName(), warning_2 getFirmwareVersion(),
				// warning_4 getRegion(). Values are kept as returned; a null result counts as not
				// set in the checks and is still passed unchanged to pushWarning. All 81 reads
				// finish before any check or push.
				String warning_1 = AirconSettingActivity.thermostat.getModelName();
				String warning_2 = AirconSettingActivity.thermostat.getFirmwareVersion();
				String warning_3 = AirconSettingActivity.thermostat.getSerialNumber();
				String warning_4 = AirconSettingActivity.thermostat.getRegion();
				// Codes 39 to 47 come next, from getSettingAd through getSettingAl, ahead of the
				// lower codes 6 to 8.
				String warning_39 = AirconSettingActivity.thermostat.getSettingAd();
				String warning_40 = AirconSettingActivity.thermostat.getSettingAe();
				String warning_41 = AirconSettingActivity.thermostat.getSettingAf();
				String warning_42 = AirconSettingActivity.thermostat.getSettingAg();
				String warning_43 = AirconSettingActivity.thermostat.getSettingAh();
				String warning_44 = AirconSettingActivity.thermostat.getSettingAi();
				String warning_45 = AirconSettingActivity.thermostat.getSettingAj();
				String warning_46 = AirconSettingActivity.thermostat.getSettingAk();
				String warning_47 = AirconSettingActivity.thermostat.getSettingAl();
				// Codes 6, 7 and 8 come from getLanguage, getTimeZone and getOptionAa.
				String warning_6 = AirconSettingActivity.thermostat.getLanguage();
				String warning_7 = AirconSettingActivity.thermostat.getTimeZone();
				String warning_8 = AirconSettingActivity.thermostat.getOptionAa();
				// Codes 48 to 84 continue the getSetting series from Am up to Bw.
				String warning_48 = AirconSettingActivity.thermostat.getSettingAm();
				String warning_49 = AirconSettingActivity.thermostat.getSettingAn();
				String warning_50 = AirconSettingActivity.thermostat.getSettingAo();
				String warning_51 = AirconSettingActivity.thermostat.getSettingAp();
				String warning_52 = AirconSettingActivity.thermostat.getSettingAq();
				String warning_53 = AirconSettingActivity.thermostat.getSettingAr();
				String warning_54 = AirconSettingActivity.thermostat.getSettingAs();
				String warning_55 = AirconSettingActivity.thermostat.getSettingAt();
				String warning_56 = AirconSettingActivity.thermostat.getSettingAu();
				String warning_57 = AirconSettingActivity.thermostat.getSettingAv();
				String warning_58 = AirconSettingActivity.thermostat.getSettingAw();
				String warning_59 = AirconSettingActivity.thermostat.getSettingAx();
				String warning_60 = AirconSettingActivity.thermostat.getSettingAy();
				String warning_61 = AirconSettingActivity.thermostat.getSettingAz();
				String warning_62 = AirconSettingActivity.thermostat.getSettingBa();
				String warning_63 = AirconSettingActivity.thermostat.getSettingBb();
				String warning_64 = AirconSettingActivity.thermostat.getSettingBc();
				String warning_65 = AirconSettingActivity.thermostat.getSettingBd();
				String warning_66 = AirconSettingActivity.thermostat.getSettingBe();
				String warning_67 = AirconSettingActivity.thermostat.getSettingBf();
				String warning_68 = AirconSettingActivity.thermostat.getSettingBg();
				String warning_69 = AirconSettingActivity.thermostat.getSettingBh();
				String warning_70 = AirconSettingActivity.thermostat.getSettingBi();
				String warning_71 = AirconSettingActivity.thermostat.getSettingBj();
				String warning_72 = AirconSettingActivity.thermostat.getSettingBk();
				String warning_73 = AirconSettingActivity.thermostat.getSettingBl();
				String warning_74 = AirconSettingActivity.thermostat.getSettingBm();
				String warning_75 = AirconSettingActivity.thermostat.getSettingBn();
				String warning_76 = AirconSettingActivity.thermostat.getSettingBo();
				String warning_77 = AirconSettingActivity.thermostat.getSettingBp();
				String warning_78 = AirconSettingActivity.thermostat.getSettingBq();
				String warning_79 = AirconSettingActivity.thermostat.getSettingBr();
				String warning_80 = AirconSettingActivity.thermostat.getSettingBs();
				String warning_81 = AirconSettingActivity.thermostat.getSettingBt();
				String warning_82 = AirconSettingActivity.thermostat.getSettingBu();
				String warning_83 = AirconSettingActivity.thermostat.getSettingBv();
				String warning_84 = AirconSettingActivity.thermostat.getSettingBw();
				// Codes 11 to 35 come from getOptionAb through getOptionAz.
				String warning_11 = AirconSettingActivity.thermostat.getOptionAb();
				String warning_12 = AirconSettingActivity.thermostat.getOptionAc();
				String warning_13 = AirconSettingActivity.thermostat.getOptionAd();
				String warning_14 = AirconSettingActivity.thermostat.getOptionAe();
				String warning_15 = AirconSettingActivity.thermostat.getOptionAf();
				String warning_16 = AirconSettingActivity.thermostat.getOptionAg();
				String warning_17 = AirconSettingActivity.thermostat.getOptionAh();
				String warning_18 = AirconSettingActivity.thermostat.getOptionAi();
				String warning_19 = AirconSettingActivity.thermostat.getOptionAj();
				String warning_20 = AirconSettingActivity.thermostat.getOptionAk();
				String warning_21 = AirconSettingActivity.thermostat.getOptionAl();
				String warning_22 = AirconSettingActivity.thermostat.getOptionAm();
				String warning_23 = AirconSettingActivity.thermostat.getOptionAn();
				String warning_24 = AirconSettingActivity.thermostat.getOptionAo();
				String warning_25 = AirconSettingActivity.thermostat.getOptionAp();
				String warning_26 = AirconSettingActivity.thermostat.getOptionAq();
				String warning_27 = AirconSettingActivity.thermostat.getOptionAr();
				String warning_28 = AirconSettingActivity.thermostat.getOptionAs();
				String warning_29 = AirconSettingActivity.thermostat.getOptionAt();
				String warning_30 = AirconSettingActivity.thermostat.getOptionAu();
				String warning_31 = AirconSettingActivity.thermostat.getOptionAv();
				String warning_32 = AirconSettingActivity.thermostat.getOptionAw();
				String warning_33 = AirconSettingActivity.thermostat.getOptionAx();
				String warning_34 = AirconSettingActivity.thermostat.getOptionAy();
				String warning_35 = AirconSettingActivity.thermostat.getOptionAz();
				// Codes 36 to 38 close the list with getSettingAa to getSettingAc; in all the
				// reads cover codes 1 to 4, 6 to 8 and 11 to 84, 81 values.
				String warning_36 = AirconSettingActivity.thermostat.getSettingAa();
				String warning_37 = AirconSettingActivity.thermostat.getSettingAb();
				String warning_38 = AirconSettingActivity.thermostat.getSettingAc();

				// A flag counts as set only when its value is exactly the string "1"; any other
				// value, including null, is skipped, and calling equals on the literal keeps a
				// null value from throwing. Each set code is appended with a trailing comma in
				// checking order, so with flags 3, 40 and 12 set the string becomes "error number
				// : 3,40,12," and with none set it stays the bare prefix.
				if ("1".equals(warning_1))
					errorNumber += "1,";
				if ("1".equals(warning_2))
					errorNumber += "2,";
				if ("1".equals(warning_3))
					errorNumber += "3,";
				if ("1".equals(warning_4))
					errorNumber += "4,";
				// Checks run in the same order as the reads and the pushes: 1 to 4, 39 to 47, 6 to
				// 8, 48 to 84, 11 to 38. A new code has to appear as a read, a check and a push.
				if ("1".equals(warning_39))
					errorNumber += "39,";
				if ("1".equals(warning_40))
					errorNumber += "40,";
				if ("1".equals(warning_41))
					errorNumber += "41,";
				if ("1".equals(warning_42))
					errorNumber += "42,";
				if ("1".equals(warning_43))
					errorNumber += "43,";
				if ("1".equals(warning_44))
					errorNumber += "44,";
				if ("1".equals(warning_45))
					errorNumber += "45,";
				if ("1".equals(warning_46))
					errorNumber += "46,";
				if ("1".equals(warning_47))
					errorNumber += "47,";
				if ("1".equals(warning_6))
					errorNumber += "6,";
				if ("1".equals(warning_7))
					errorNumber += "7,";
				if ("1".equals(warning_8))
					errorNumber += "8,";
				if ("1".equals(warning_48))
					errorNumber += "48,";
				if ("1".equals(warning_49))
					errorNumber += "49,";
				if ("1".equals(warning_50))
					errorNumber += "50,";
				if ("1".equals(warning_51))
					errorNumber += "51,";
				if ("1".equals(warning_52))
					errorNumber += "52,";
				if ("1".equals(warning_53))
					errorNumber += "53,";
				if ("1".equals(warning_54))
					errorNumber += "54,";
				if ("1".equals(warning_55))
					errorNumber += "55,";
				if ("1".equals(warning_56))
					errorNumber += "56,";
				if ("1".equals(warning_57))
					errorNumber += "57,";
				if ("1".equals(warning_58))
					errorNumber += "58,";
				if ("1".equals(warning_59))
					errorNumber += "59,";
				if ("1".equals(warning_60))
					errorNumber += "60,";
				if ("1".equals(warning_61))
					errorNumber += "61,";
				if ("1".equals(warning_62))
					errorNumber += "62,";
				if ("1".equals(warning_63))
					errorNumber += "63,";
				if ("1".equals(warning_64))
					errorNumber += "64,";
				if ("1".equals(warning_65))
					errorNumber += "65,";
				if ("1".equals(warning_66))
					errorNumber += "66,";
				if ("1".equals(warning_67))
					errorNumber += "67,";
				if ("1".equals(warning_68))
					errorNumber += "68,";
				if ("1".equals(warning_69))
					errorNumber += "69,";
				if ("1".equals(warning_70))
					errorNumber += "70,";
				if ("1".equals(warning_71))
					errorNumber += "71,";
				if ("1".equals(warning_72))
					errorNumber += "72,";
				if ("1".equals(warning_73))
					errorNumber += "73,";
				if ("1".equals(warning_74))
					errorNumber += "74,";
				if ("1".equals(warning_75))
					errorNumber += "75,";
				if ("1".equals(warning_76))
					errorNumber += "76,";
				if ("1".equals(warning_77))
					errorNumber += "77,";
				if ("1".equals(warning_78))
					errorNumber += "78,";
				if ("1".equals(warning_79))
					errorNumber += "79,";
				if ("1".equals(warning_80))
					errorNumber += "80,";
				if ("1".equals(warning_81))
					errorNumber += "81,";
				if ("1".equals(warning_82))
					errorNumber += "82,";
				if ("1".equals(warning_83))
					errorNumber += "83,";
				if ("1".equals(warning_84))
					errorNumber += "84,";
				if ("1".equals(warning_11))
					errorNumber += "11,";
				if ("1".equals(warning_12))
					errorNumber += "12,";
				if ("1".equals(warning_13))
					errorNumber += "13,";
				if ("1".equals(warning_14))
					errorNumber += "14,";
				if ("1".equals(warning_15))
					errorNumber += "15,";
				if ("1".equals(warning_16))
					errorNumber += "16,";
				if ("1".equals(warning_17))
					errorNumber += "17,";
				if ("1".equals(warning_18))
					errorNumber += "18,";
				if ("1".equals(warning_19))
					errorNumber += "19,";
				if ("1".equals(warning_20))
					errorNumber += "20,";
				if ("1".equals(warning_21))
					errorNumber += "21,";
				if ("1".equals(warning_22))
					errorNumber += "22,";
				if ("1".equals(warning_23))
					errorNumber += "23,";
				if ("1".equals(warning_24))
					errorNumber += "24,";
				if ("1".equals(warning_25))
					errorNumber += "25,";
				if ("1".equals(warning_26))
					errorNumber += "26,";
				if ("1".equals(warning_27))
					errorNumber += "27,";
				if ("1".equals(warning_28))
					errorNumber += "28,";
				if ("1".equals(warning_29))
					errorNumber += "29,";
				if ("1".equals(warning_30))
					errorNumber += "30,";
				if ("1".equals(warning_31))
					errorNumber += "31,";
				if ("1".equals(warning_32))
					errorNumber += "32,";
				if ("1".equals(warning_33))
					errorNumber += "33,";
				if ("1".equals(warning_34))
					errorNumber += "34,";
				if ("1".equals(warning_35))
					errorNumber += "35,";
				if ("1".equals(warning_36))
					errorNumber += "36,";
				if ("1".equals(warning_37))
					errorNumber += "37,";
				if ("1".equals(warning_38))
					errorNumber += "38,";

				// Still equal to the prefix means no check appended a code, so no flag was "1"
				// this cycle. The two branches differ only in what they log; the pushes below run
				// in both, so codes that are not set reach pushWarning as well as set ones.
				if ("error number : ".equals(errorNumber)) {
					Log.i("AirconSettingActivity", "clean warning message ...");
				} else {
					Log.i("AirconSettingActivity", "push warning message ... " + errorNumber);
					// Resetting here makes the next cycle start from the bare prefix; without it,
					// codes from earlier cycles would pile up and the equality test above would
					// never match again. The other branch needs no reset because the string
					// already is the prefix.
					errorNumber = "error number : ";
				}
				// Separate handler for the pushes, so a failing push of any exception type is
				// logged here and does not leave run(); either way the countdown restarts, so the
				// next attempt comes a full cycle later.
				try {
					// With connectionTask null the cycle still reads and logs the flags but sends
					// nothing, and the success line is not logged. The field is read again for
					// each call below, so if it becomes null part-way the next call throws
					// NullPointerException and the inner handler logs a failure.
					if (helper.activity.connectionTask != null) {
						// Every code is sent every cycle with its raw value, "1" or not, so a code
						// whose flag has dropped is reported as well as one that is set. The
						// arguments are the literal "aircon", the user id fetched from
						// settingsStore anew on each call, the appliance id, the code as a string,
						// the flag value and an empty string.
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "1", warning_1, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "2", warning_2, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "3", warning_3, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "4", warning_4, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "39", warning_39, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "40", warning_40, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "41", warning_41, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "42", warning_42, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "43", warning_43, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "44", warning_44, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "45", warning_45, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "46", warning_46, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "47", warning_47, "");
						// From here the push order follows the read order: codes 6 to 8 after 47,
						// then 48 to 84, then 11 to 38.
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "6", warning_6, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "7", warning_7, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "8", warning_8, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "48", warning_48, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "49", warning_49, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "50", warning_50, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "51", warning_51, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "52", warning_52, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "53", warning_53, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "54", warning_54, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "55", warning_55, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "56", warning_56, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "57", warning_57, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "58", warning_58, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "59", warning_59, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "60", warning_60, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "61", warning_61, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "62", warning_62, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "63", warning_63, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "64", warning_64, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "65", warning_65, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "66", warning_66, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "67", warning_67, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "68", warning_68, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "69", warning_69, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "70", warning_70, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "71", warning_71, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "72", warning_72, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "73", warning_73, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "74", warning_74, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "75", warning_75, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "76", warning_76, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "77", warning_77, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "78", warning_78, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "79", warning_79, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "80", warning_80, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "81", warning_81, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "82", warning_82, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "83", warning_83, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "84", warning_84, "");
						// Codes 11 to 38 go last, matching their place at the end of the reads and
						// checks.
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "11", warning_11, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "12", warning_12, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "13", warning_13, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "14", warning_14, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "15", warning_15, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "16", warning_16, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "17", warning_17, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "18", warning_18, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "19", warning_19, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "20", warning_20, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "21", warning_21, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "22", warning_22, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "23", warning_23, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "24", warning_24, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "25", warning_25, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "26", warning_26, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "27", warning_27, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "28", warning_28, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "29", warning_29, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "30", warning_30, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "31", warning_31, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "32", warning_32, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "33", warning_33, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "34", warning_34, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "35", warning_35, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "36", warning_36, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "37", warning_37, "");
						helper.activity.connectionTask.pushWarning("aircon", helper.activity.settingsStore.getUserId(), helper.activity.applianceId, "38", warning_38, "");
						// Reached only when all 81 calls returned without throwing. A throw at any
						// call skips the calls after it, so the remaining codes are not sent until
						// the next cycle, and only the failure line is logged.
						Log.i("AirconSettingActivity", "push/clean warning message succeed.");
					}
				} catch (final Throwable e) {
					Log.e("AirconSettingActivity", "push/clean warning message fail!");
					e.printStackTrace();
				}

				} catch (NullPointerException e) {
					// The device was cleared while the flags were being read; the loop condition
					// then ends the thread on its next check.
					Log.w("AirconSettingActivity", "aircon cleared while reading warning flags");
				}
				// Placed after the NullPointerException handler so the countdown restarts after
				// every cycle, whether it finished, was cut short by a null device or had a failed
				// push. The next cycle then runs 60 passes later, about a minute after this one
				// ends.
				count = 60;
			}

			// This sleep is the loop's only pacing and runs on every pass, the cycle pass
			// included; it sits outside the countdown branch so the count of 60 equals roughly 60
			// seconds of waiting.
			try {
				Thread.sleep(1 * 1000);// 延时1秒
			} catch (InterruptedException e) {
				// An interrupt only cuts the current sleep short and prints a trace; the throw
				// clears the thread's interrupt status, so later sleeps run in full and the loop
				// carries on until thermostat is null.
				e.printStackTrace();
			}
		}
		// Last step of the thread, reached after the loop check finds thermostat null; the
		// activity's workerThread field is cleared from this background thread.
		helper.activity.workerThread = null;
	}
}
