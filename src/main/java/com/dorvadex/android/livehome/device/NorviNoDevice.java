/*
 * Drives and emulates the NorviNo box over its AT+SBOX line protocol. On the sending side, each
 * command method formats one line through line() and hands it to the inherited sendAsync, and
 * BoxLogic parses the replies into its status array. On the receiving side, handleCommand reads an
 * incoming line, changes that same status array or the SA registry, and builds the reply text.
 * Both sides share BoxLogic.statusValues, so the getters and setters here read and write exactly
 * what the status reply carries.
 */
package com.dorvadex.android.livehome.device;

import android.content.Context;

import com.dorvadex.android.livehome.control.TimerControl;
import com.dorvadex.android.livehome.device2.DeviceControl;
import com.dorvadex.android.livehome.device2.DeviceLogic;
import com.dorvadex.android.livehome.hotfan.HotFanControl;
import com.dorvadex.android.livehome.protocol.ThermostatController;
import com.dorvadex.android.livehome.util.ToastUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The NorviNo box (type 136). On a phone it is the box's control: it sends the box's AT+SBOX…
 * commands (plain AT lines on TCP 9988) and keeps the last SBOXSQ status. On the box itself the
 * device service hands it the AT+SBOX… lines of phones and the cloud (handleCommand), and it keeps
 * the sub-appliances (SA) registered with the box.
 *
 * Status "+SBOXSQ:" has 11 fields: 0 power, 1 mute, 2 run mode, 3 temperature, 4 humidity,
 * 5 air comfort (AIR_COMFORT_*), 6 air quality (AIR_QUALITY_*), 7-10 the states of the air
 * conditioner, purifier, dehumidifier and hot fan ("nosa", "controllable" or "uncontrollable").
 */
public class NorviNoDevice extends DeviceControl {

	public static final int TYPE = 136;
	/**
	 * Indexes into the 11-field status array, one for each sub-appliance slot.
	 */
	static final int AIRCON = 7, PURIFY = 8, DEHUMIDIFIER = 9, HOTFAN = 10;

	private final Context context;
	private final BoxLogic box;
	/**
	 * Keyed by module id, with the SA type as the value. It is filled by SBOXNTM and emptied by
	 * SBOXSAUNB.
	 */
	private final ConcurrentHashMap<String, String> saMap = new ConcurrentHashMap<String, String>();
	/**
	 * Keyed by SA type. Values come from SBOXNQS, and a type never answered reads as not quit.
	 */
	private final ConcurrentHashMap<String, Boolean> quitSmartMode = new ConcurrentHashMap<String, Boolean>();
	/**
	 * Starts as "" and changes only when an SBOXSAUNB removes a known module.
	 */
	private String unbindType = "";
	private ThermostatController airconControl;
	private TimerControl dehumidifierControl;
	private AirCleaner purifyControl;
	private HotFanControl hotfanControl;

	/** The box's state and reply parser: status command SBOXSQ, type and address 136. */
	static class BoxLogic extends DeviceLogic {
		String applianceType = "";

		BoxLogic() {
			deviceType = TYPE;
			deviceAddress = TYPE;
			statusCmd = "SBOXSQ";
			statusNum = 11;
			// Eleven defaults, matching statusNum, with every SA slot starting as "nosa" until a
			// state is set.
			statusValues = new String[] { "0", "0", "Normal", "0", "0", "", "", "nosa", "nosa", "nosa", "nosa" };
		}

		/** Box replies (+SBOX…:SUCCEED|ERROR) count as parsed; +SBOXNQS:<type> names the SA in linkage. */
		@Override
		public boolean parseAtCommand(String result) {
			if (super.parseAtCommand(result)) {
				return true;
			}
			// A line that the base parser rejects still counts as parsed when it has '+' and ':'
			// and the current command is a box command. Any other line is left as unparsed.
			if (result == null || result.indexOf('+') < 0 || result.indexOf(':') < 0 || !command.startsWith("SBOX")) {
				return false;
			}
			if ("SBOXNQS".equals(command)) {
				// Takes the first field after the colon once the line end is removed. For example,
				// "+SBOXNQS:aircon,1\r\n" gives "aircon".
				applianceType = result.substring(result.indexOf(':') + 1).replace("\r\n", "").split(",")[0];
			}
			return true;
		}

		@Override
		public String getPayload() {
			// The payload of the box is its power field.
			return statusValues[0];
		}
	}

	public NorviNoDevice(Context context) {
		this.context = context;
		box = new BoxLogic();
		// The inherited protocol and box are the same object, so replies parsed by the base class
		// land in box.statusValues.
		protocol = box;
	}

	private String line(String cmd, String... fields) {
		// Every line starts with the box id as its first field. For example, with id "B1",
		// deleteAppliance("m7") builds "AT+SBOXSAUNB=B1,m7,1\r\n".
		StringBuilder sb = new StringBuilder("AT+").append(cmd).append('=').append(box.getDeviceId());
		for (String f : fields) {
			sb.append(',').append(f);
		}
		// A trailing ",1" and CRLF close every line.
		return sb.append(",1\r\n").toString();
	}

	// ---- phone side: commands to the box ----

	/** Asks the box for its status (SBOXSQ); the reply is parsed and reported. */
	public void refreshAll() {
		setError(true);
	}

	public boolean setPower(boolean on) {
		return sendAsync(line("SBOXKJ", ToastUtil.toFlag(on)));
	}

	public boolean setMute(boolean on) {
		return sendAsync(line("SBOXJY", ToastUtil.toFlag(on)));
	}

	/** Selects a scene (preset or custom curve) by its name and curve address. */
	public boolean switchMode(String name, String url) {
		return sendAsync(line("SBOXMS", name, url));
	}

	/** Tells the box that the curves changed on the cloud, so it loads them again. */
	public boolean refreshCurves() {
		return sendAsync(line("SBOXQX"));
	}

	/** Unbinds one sub-appliance (module id) from the box. */
	public boolean deleteAppliance(String moduleId) {
		return sendAsync(line("SBOXSAUNB", moduleId));
	}

	/** Answers the box's linkage question (+SBOXNQS) for this SA type: true quits smart control. */
	public boolean setLinkage(String applianceType, boolean quit) {
		return sendAsync(line("SBOXNQS", applianceType, ToastUtil.toFlag(quit)));
	}

	public boolean sendUnbind() {
		return sendAsync(line("SBOXUNB"));
	}

	/** Gives the box the router's Wi-Fi and the server it reports to; the box answers +SBOXCONFIG. */
	public boolean configWifiAndServer(String ssid, String password, String ip, String port) {
		return sendAsync(line("SBOXCONFIG", ssid, password, ip, port));
	}

	/** Announces the type of the SA about to be bound ("aircon", "purify"…); answered by +SBOXBSAS. */
	public boolean sendApplianceType(String applianceType) {
		return sendAsync(line("SBOXBSAS", applianceType));
	}

	/** Registers an SA module id under its type; answered by +SBOXNTM. */
	public boolean sendDeviceType(String applianceType, String moduleId) {
		return sendAsync(line("SBOXNTM", applianceType, moduleId));
	}

	public String getPowerState() {
		return box.statusValues[0];
	}

	public String getMuteState() {
		return box.statusValues[1];
	}

	public String getRunMode() {
		return box.statusValues[2];
	}

	public String getTemperature() {
		return box.statusValues[3];
	}

	public String getHumidity() {
		return box.statusValues[4];
	}

	public String getAirComfort() {
		return box.statusValues[5];
	}

	public String getAirQuality() {
		return box.statusValues[6];
	}

	/** The SA type named by the box's last linkage question. */
	public String getApplianceType() {
		return box.applianceType;
	}

	public String getAirconState() {
		return box.statusValues[AIRCON];
	}

	public String getPurifyState() {
		return box.statusValues[PURIFY];
	}

	public String getDehumidifierState() {
		return box.statusValues[DEHUMIDIFIER];
	}

	public String getHotfanState() {
		return box.statusValues[HOTFAN];
	}

	// ---- box side: its SAs and the lines of phones and the cloud ----

	public void setAirconState(String state) {
		box.statusValues[AIRCON] = state;
	}

	public void setPurifyState(String state) {
		box.statusValues[PURIFY] = state;
	}

	public void setDehumidifierState(String state) {
		box.statusValues[DEHUMIDIFIER] = state;
	}

	public void setHotfanState(String state) {
		box.statusValues[HOTFAN] = state;
	}

	public boolean isAirconQuitSmartMode() {
		// Boolean.TRUE.equals turns a missing entry into false rather than throwing on unboxing.
		return Boolean.TRUE.equals(quitSmartMode.get("aircon"));
	}

	public boolean isPurifyQuitSmartMode() {
		return Boolean.TRUE.equals(quitSmartMode.get("purify"));
	}

	public boolean isDehumidifierQuitSmartMode() {
		return Boolean.TRUE.equals(quitSmartMode.get("dehumidifier"));
	}

	public boolean isHotfanQuitSmartMode() {
		return Boolean.TRUE.equals(quitSmartMode.get("hotfan"));
	}

	public void setAirconControl(ThermostatController control) {
		airconControl = control;
	}

	public void setDehumidifierControl(TimerControl control) {
		dehumidifierControl = control;
	}

	public void setPurifyControl(AirCleaner control) {
		purifyControl = control;
	}

	public void setHotfanControl(HotFanControl control) {
		hotfanControl = control;
	}

	/** Registered SAs: module id to type ("aircon", "dehumidifier", "purify", "hotfan"). */
	public ConcurrentHashMap<String, String> getSaMap() {
		return saMap;
	}

	/** The type of the SA removed by the last AT+SBOXSAUNB. */
	public String getUnbindType() {
		return unbindType;
	}

	private int stateIndex(String type) {
		// Maps an SA type to its status slot. Any other name gives -1, which handleCommand then
		// skips.
		return "aircon".equals(type) ? AIRCON : "purify".equals(type) ? PURIFY
				: "dehumidifier".equals(type) ? DEHUMIDIFIER : "hotfan".equals(type) ? HOTFAN : -1;
	}

	/**
	 * Applies one "AT+SBOX<CMD>=<boxId>,<fields>,<flag>" line to the box and returns its reply:
	 * the status line for SBOXSQ, "+<CMD>:SUCCEED" for a command it took, "+<CMD>:ERROR" for a
	 * malformed one, null for a line that is not a box command.
	 */
	public String handleCommand(String atLine) {
		// Finds the command anywhere in the line, so a leading prefix is allowed. A null line or a
		// line with no '=' after the command gives null.
		int start = atLine == null ? -1 : atLine.indexOf("AT+SBOX");
		int eq = start < 0 ? -1 : atLine.indexOf('=', start);
		if (eq < 0) {
			return null;
		}
		// Skips "AT+", so cmd is the command name itself, such as "SBOXKJ".
		String cmd = atLine.substring(start + 3, eq);
		// trim removes the CRLF. For example, "AT+SBOXKJ=B1,1,1\r\n" gives f = ["B1","1","1"].
		// f[0] is the box id and is not compared with this box.
		String[] f = atLine.substring(eq + 1).trim().split(",");
		String ok = "+" + cmd + ":SUCCEED";
		try {
			if ("SBOXSQ".equals(cmd)) {
				StringBuilder sb = new StringBuilder("+SBOXSQ:");
				// Joins all eleven fields in order, with commas between them, in the same layout
				// the phone side parses.
				for (int i = 0; i < box.statusValues.length; i++) {
					sb.append(i == 0 ? "" : ",").append(box.statusValues[i]);
				}
				return sb.toString();
			} else if ("SBOXKJ".equals(cmd)) {
				box.statusValues[0] = f[1];
			} else if ("SBOXJY".equals(cmd)) {
				box.statusValues[1] = f[1];
			} else if ("SBOXMS".equals(cmd)) {
				box.statusValues[2] = f[1];
			} else if ("SBOXNTM".equals(cmd)) {
				// f[1] is the type and f[2] is the module id. For example,
				// "AT+SBOXNTM=B1,aircon,m7,1" maps m7 to aircon, and a repeated id replaces the
				// earlier type.
				saMap.put(f[2], f[1]);
			} else if ("SBOXSAUNB".equals(cmd)) {
				// An unknown module id is answered with ERROR and leaves unbindType unchanged.
				String type = saMap.remove(f[1]);
				if (type == null) {
					return "+" + cmd + ":ERROR";
				}
				unbindType = type;
			} else if ("SBOXNQS".equals(cmd)) {
				// The flag is recorded even for an SA that is not registered. The slot's state
				// flips between controllable and uncontrollable only when the slot already holds
				// an SA, so "nosa" stays "nosa".
				quitSmartMode.put(f[1], ToastUtil.stringToBool(f[2]));
				int i = stateIndex(f[1]);
				if (i > 0 && !"nosa".equals(box.statusValues[i])) {
					box.statusValues[i] = ToastUtil.stringToBool(f[2]) ? "uncontrollable" : "controllable";
				}
			} else if (!"SBOXCONFIG".equals(cmd) && !"SBOXUNB".equals(cmd) && !"SBOXBSAS".equals(cmd)
					&& !"SBOXQX".equals(cmd)) {
				// Unknown commands get no reply. SBOXCONFIG, SBOXUNB, SBOXBSAS and SBOXQX change
				// nothing here and are only acknowledged.
				return null;
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			// Too few fields, for example "AT+SBOXKJ=B1", reach a missing index and are answered
			// with ERROR.
			return "+" + cmd + ":ERROR";
		}
		return ok;
	}
}
