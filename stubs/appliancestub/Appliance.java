package appliancestub;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for one appliance behind its Wi-Fi module (or the NorviNo box itself): keeps its
 * status and function fields, with the field counts the app's state classes check, and applies
 * the app's set commands to the status fields the app reads back for that setting.
 */
public class Appliance {

	public final String id;
	public final int type;
	public final int address;
	public final String model;
	public final String statusCmd;
	public final String functionCmd;
	final String[] status;
	final String[] functions;
	private final int powerSlot;
	/** Command name to the status index of each of its fields (-1: field not kept). */
	private final Map<String, int[]> commands = new HashMap<String, int[]>();
	/** The box's sub-appliances: module id to type ("aircon", "purify", "dehumidifier", "hotfan"). */
	private final Map<String, String> subAppliances = new HashMap<String, String>();

	public Appliance(int type, String id, String model) {
		this.type = type;
		this.id = id;
		this.address = type == 136 ? 136 : 1;
		switch (type) {
		case 1: // air conditioner (ThermostatState)
			statusCmd = "KTZD";
			functionCmd = "KTGN";
			status = fill(182, "0");
			functions = fill(51, "1");
			functions[0] = "4";
			functions[1] = "4";
			powerSlot = 3;
			set(0, "auto", 1, "off", 2, "cool", 5, "26", 6, "60", 8, "27", 25, "fixed", 180, "2");
			map("KTKJ", 3);
			map("KTYX", 2, 0, 5, -1, -1, 1, -1, 24);
			map("KTWD", 5);
			map("KTFL", 0, 1, 32, 39);
			map("KTSM", 1, 0, 32, 39);
			map("KTVF", 25, 26);
			map("KTHFM", 27, 47, 48);
			map("KTKT");
			map("KTGT");
			map("KTHS", 14);
			map("KTLD", 180);
			map("KTBY", 31, 32);
			map("KTJN", 30, 32);
			map("KTGXex", 32, 39, 0, 1, 30, 31);
			map("KTJY", 39, 32, 1, 0);
			map("KTDR", 29);
			map("KTCY", 41);
			map("KTQJ", 36);
			map("KTSWQJ", 37);
			map("KTDM", 33, 30, 31);
			map("KTBJD", 42);
			break;
		case 21: // dehumidifier (ControlState)
			statusCmd = "CSZD";
			functionCmd = "CSGN";
			status = fill(20, "0");
			functions = fill(18, "1");
			powerSlot = 7;
			set(0, "auto", 1, "dehumidify", 4, "50", 6, "55");
			map("CSSD", 4);
			map("CSFS", 0);
			map("CSDS", 3, 2);
			map("CSWD", 5);
			map("CSMS", 1);
			map("CSKJ", 7);
			map("CSDJR", 8);
			map("CSSB", 9);
			map("CSFNZ", 10);
			break;
		case 24: // purifier (AirCleanerCommands)
			statusCmd = "JHZD";
			functionCmd = "JHGN";
			status = fill(24, "0");
			functions = fill(19, "1");
			powerSlot = 8;
			set(0, "auto", 1, "manual");
			map("JHFS", 0);
			map("JHDS", 3, 2);
			map("JHMS", 1);
			map("JHRT", 9);
			map("JHKJ", 8);
			map("JHSLZ", 10);
			map("JHJSJ", 11);
			break;
		case 25: // hot fan (HotFanCommand)
			statusCmd = "QRZD";
			functionCmd = "QRGN";
			status = fill(27, "0");
			functions = fill(8, "1");
			powerSlot = 1;
			set(0, "auto", 3, "auto", 15, "22", 16, "45", 17, "1", 18, "144");
			map("QRKJ", 1);
			map("QRDS", 4);
			map("QRSBOX", 1, 3, 0);
			break;
		case 136: // NorviNo box (NorviNoDevice)
			statusCmd = "SBOXSQ";
			functionCmd = "";
			status = new String[] { "0", "0", "Normal", "24", "50", "AIR_COMFORT_GOOD", "AIR_QUALITY_GOOD", "nosa", "nosa",
					"nosa", "nosa" };
			functions = new String[0];
			powerSlot = 0;
			map("SBOXKJ", 0);
			map("SBOXJY", 1);
			map("SBOXMS", 2);
			for (String c : new String[] { "SBOXNQS", "SBOXNTM", "SBOXSAUNB", "SBOXCONFIG", "SBOXUNB", "SBOXBSAS", "SBOXQX" }) {
				map(c);
			}
			break;
		default:
			throw new IllegalArgumentException("no stand-in for appliance type " + type);
		}
		this.model = model != null ? model : defaultModel(type);
	}

	private static String defaultModel(int type) {
		return type == 1 ? "KFR35GW" : type == 21 ? "DH20L" : type == 24 ? "KJ300F" : type == 25 ? "QR2000" : "NORVINO";
	}

	private static String[] fill(int n, String v) {
		String[] a = new String[n];
		java.util.Arrays.fill(a, v);
		return a;
	}

	private void set(Object... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			status[(Integer) pairs[i]] = (String) pairs[i + 1];
		}
	}

	private void map(String cmd, int... slots) {
		commands.put(cmd, slots);
	}

	public boolean isBox() {
		return type == 136;
	}

	public synchronized String getStatus(int index) {
		return status[index];
	}

	public synchronized String statusLine() {
		return "+" + statusCmd + ":" + String.join(",", status);
	}

	public synchronized String functionLine() {
		return "+" + functionCmd + ":" + String.join(",", functions);
	}

	/** Switches on or off through the base commands KLKJ / KLGJ. */
	public synchronized void setPower(boolean on) {
		status[powerSlot] = on ? "1" : "0";
	}

	public boolean knows(String cmd) {
		return commands.containsKey(cmd);
	}

	/**
	 * Applies one set command (its fields after the id) to the status fields. False when the
	 * command is not this appliance's or a field is missing.
	 */
	public synchronized boolean apply(String cmd, String[] f) {
		int[] slots = commands.get(cmd);
		if (slots == null) {
			return false;
		}
		if (f.length < Math.max(slots.length, 1)) {
			return false;
		}
		if (cmd.equals("KTKT") || cmd.equals("KTGT")) {
			// on, end hh, end mm, now hh, now mm (ThermostatState.buildKtkt's order): the device keeps
			// on/off and the span left
			if (f.length < 5) {
				return false;
			}
			int base = cmd.equals("KTKT") ? 18 : 21;
			int span = ((toInt(f[1]) * 60 + toInt(f[2])) - (toInt(f[3]) * 60 + toInt(f[4])) + 1440) % 1440;
			status[base] = f[0];
			status[base + 1] = String.valueOf(span / 60);
			status[base + 2] = String.valueOf(span % 60);
			return true;
		}
		if (isBox()) {
			return applyBox(cmd, f);
		}
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] >= 0) {
				status[slots[i]] = f[i];
			}
		}
		if (cmd.equals("KTKJ") && "0".equals(f[0])) {
			set(181, "0", 21, "0", 32, "0", 1, "off", 29, "0", 30, "0", 31, "0", 41, "0", 33, "0");
		} else if (cmd.equals("QRDS") && f.length > 1 && "0".equals(f[1])) {
			status[4] = "off";
		}
		return true;
	}

	private boolean applyBox(String cmd, String[] f) {
		if (cmd.equals("SBOXKJ") || cmd.equals("SBOXJY") || cmd.equals("SBOXMS")) {
			status[commands.get(cmd)[0]] = f[0];
		} else if (cmd.equals("SBOXNTM") && f.length > 1) {
			subAppliances.put(f[1], f[0]);
			int i = boxSlot(f[0]);
			if (i > 0) {
				status[i] = "controllable";
			}
		} else if (cmd.equals("SBOXNQS") && f.length > 1) {
			int i = boxSlot(f[0]);
			if (i > 0 && !"nosa".equals(status[i])) {
				status[i] = "1".equals(f[1]) ? "uncontrollable" : "controllable";
			}
		} else if (cmd.equals("SBOXSAUNB")) {
			String type = subAppliances.remove(f[0]);
			if (type == null) {
				return false;
			}
			if (boxSlot(type) > 0) {
				status[boxSlot(type)] = "nosa";
			}
		}
		return true;
	}

	private static int boxSlot(String saType) {
		return "aircon".equals(saType) ? 7 : "purify".equals(saType) ? 8 : "dehumidifier".equals(saType) ? 9
				: "hotfan".equals(saType) ? 10 : -1;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
