package appliancestub;

import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the appliances the app reaches: one appliance of each type (air conditioner 1,
 * dehumidifier 21, purifier 24, hot fan 25, NorviNo box 136) behind the Wi-Fi module's TCP port
 * (8888), the box's TCP port (9988) and the cloud relay's TCP port (7820, with its WHO, ONLINE,
 * CDNGETID, EXIT and UPGRADE handshake). It reads the app's ProtocolNative frames (bytes or hex
 * text) and plain AT lines ("AT+CMD=id,fields,flag"), answers the type/address, model and module
 * version queries and the module and box configuration commands, keeps each appliance's status and
 * function fields, applies set commands and answers status queries from what it holds. Loopback
 * only. Other answers (e.g. UDP LAN discovery) are added with addUdpResponder.
 *
 * Run: java -cp target/classes appliancestub.ApplianceStandIn [--module-port 8888] [--box-port 9988]
 * [--relay-port 7820] [--appliance TYPE:ID[:MODEL]]... [--file FILE] (FILE: lines "TYPE ID [MODEL]").
 */
public class ApplianceStandIn {

	/** Answers one UDP datagram; null sends nothing back. */
	public interface UdpResponder {
		byte[] answer(byte[] request, InetSocketAddress from, ApplianceStandIn standIn);
	}

	private final Map<String, Appliance> appliances = new LinkedHashMap<String, Appliance>();
	private final Map<String, String> moduleConfig = new LinkedHashMap<String, String>();
	private final List<Closeable> open = new CopyOnWriteArrayList<Closeable>();
	private final AtomicInteger relaySessions = new AtomicInteger();
	private int modulePort, boxPort, relayPort;

	public ApplianceStandIn(List<Appliance> list) {
		for (Appliance a : list) {
			appliances.put(a.id, a);
		}
		moduleConfig.put("XMV", "v1.0.0");
		moduleConfig.put("WFSTA", "1");
	}

	/** One appliance of each type, with ids AC0001, DH0001, PU0001, HF0001 and NV0001. */
	public static List<Appliance> defaultAppliances() {
		List<Appliance> list = new ArrayList<Appliance>();
		list.add(new Appliance(1, "AC0001", null));
		list.add(new Appliance(21, "DH0001", null));
		list.add(new Appliance(24, "PU0001", null));
		list.add(new Appliance(25, "HF0001", null));
		list.add(new Appliance(136, "NV0001", null));
		return list;
	}

	public Appliance get(String id) {
		return appliances.get(id);
	}

	public int getModulePort() {
		return modulePort;
	}

	public int getBoxPort() {
		return boxPort;
	}

	public int getRelayPort() {
		return relayPort;
	}

	/** Opens the three TCP ports on 127.0.0.1 (0 picks a free port). */
	public void start(int module, int box, int relay) throws IOException {
		modulePort = listen(module, false);
		boxPort = listen(box, false);
		relayPort = listen(relay, true);
	}

	public void stop() {
		for (Closeable c : open) {
			try {
				c.close();
			} catch (IOException e) {
				// closing anyway
			}
		}
		open.clear();
	}

	/** Answers UDP datagrams on 127.0.0.1:port (0 picks one) with the responder; returns the port. */
	public int addUdpResponder(int port, final UdpResponder responder) throws IOException {
		final DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		open.add(socket);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buf = new byte[2048];
				while (!socket.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						socket.receive(p);
						byte[] req = java.util.Arrays.copyOf(p.getData(), p.getLength());
						byte[] ans = responder.answer(req, (InetSocketAddress) p.getSocketAddress(), ApplianceStandIn.this);
						if (ans != null) {
							socket.send(new DatagramPacket(ans, ans.length, p.getSocketAddress()));
						}
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "udp-" + socket.getLocalPort());
		t.setDaemon(true);
		t.start();
		return socket.getLocalPort();
	}

	private int listen(int port, final boolean relay) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		open.add(server);
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						open.add(s);
						Thread c = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s, relay);
							}
						}, "conn-" + s.getPort());
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}, "tcp-" + server.getLocalPort());
		t.setDaemon(true);
		t.start();
		return server.getLocalPort();
	}

	private void serve(Socket s, boolean relay) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			boolean who = !relay;
			if (relay) {
				write(out, "AT+WHO=?\r\n");
			}
			while (true) {
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				int b = in.read();
				if (b < 0) {
					break;
				}
				if (b == 0xF4) {
					// a frame sent as bytes: F4 F5, kind, length (2), 4 header bytes, text, sum, F4 FB
					buf.write(b);
					byte[] head = readFully(in, 8);
					buf.write(head);
					int len = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
					buf.write(readFully(in, len + 3));
					String reply = handleFrame(ByteUtil.bytesToHex(buf.toByteArray()));
					if (reply != null) {
						byte[] bytes = new byte[reply.length() / 2];
						for (int i = 0; i < bytes.length; i++) {
							bytes[i] = (byte) ByteUtil.hexToInt(reply.substring(2 * i, 2 * i + 2));
						}
						out.write(bytes);
						out.flush();
					}
					continue;
				}
				while (b >= 0 && b != '\n') {
					buf.write(b);
					// a frame relayed as hex text may come without a line end: its tail ends it
					String sofar = buf.size() >= 8 ? buf.toString("UTF-8") : "";
					if (sofar.startsWith(ProtocolNative.HEAD) && sofar.endsWith(ProtocolNative.TAIL)) {
						break;
					}
					b = in.read();
				}
				String line = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
				if (line.isEmpty()) {
					continue;
				}
				if (line.startsWith(ProtocolNative.HEAD)) {
					String reply = handleFrame(line);
					if (reply != null) {
						write(out, reply + "\r\n");
					}
					continue;
				}
				if (relay) {
					if (line.startsWith("+WHO:")) {
						who = !line.contains("ERROR");
						write(out, who ? "+WHO:SUCCEED\r\n" : "+WHO:ERROR\r\n");
						continue;
					}
					if (!who) {
						write(out, "AT+WHO=?\r\n");
						continue;
					}
					if (line.startsWith("AT+EXIT")) {
						write(out, "+EXIT:SUCCEED\r\n");
						break;
					}
					String r = handleRelay(line);
					if (r != null) {
						write(out, r);
						continue;
					}
				}
				String reply = handleLine(line, null);
				if (reply != null) {
					write(out, reply + "\r\n");
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			try {
				s.close();
			} catch (IOException e) {
				// closed
			}
			open.remove(s);
		}
	}

	private static byte[] readFully(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		int off = 0;
		while (off < n) {
			int r = in.read(b, off, n - off);
			if (r < 0) {
				throw new IOException("frame cut short");
			}
			off += r;
		}
		return b;
	}

	private static void write(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** The relay's own commands (ONLINE, CDNGETID, UPGRADE, RET); null for others. */
	String handleRelay(String line) {
		if (line.startsWith("AT+ONLINE=")) {
			String id = line.substring("AT+ONLINE=".length()).split(",")[0];
			return "+ONLINE:" + (appliances.containsKey(id) ? "1" : "0") + "\r\n";
		}
		if (line.startsWith("AT+CDNGETID=")) {
			return "+CDNGETID:" + ByteUtil.intToHex(relaySessions.incrementAndGet() & 0xFF) + "\r\n";
		}
		if (line.startsWith("AT+UPGRADE=")) {
			String[] f = line.substring("AT+UPGRADE=".length()).split(",");
			if (f.length < 3) {
				return "+UPGRADE:ERROR,1\r\n";
			}
			int size;
			try {
				size = Integer.parseInt(f[0].trim());
			} catch (NumberFormatException e) {
				return "+UPGRADE:ERROR,2\r\n";
			}
			synchronized (moduleConfig) {
				moduleConfig.put("UPGRADE", String.join(",", f)); // the file the module is given: size, crc, path
			}
			return "+UPGRADE:PROGRESS," + size + "," + (size / 2) + "\r\n+UPGRADE:PROGRESS," + size + "," + size
					+ "\r\n+UPGRADE:SUCCESS\r\n";
		}
		if (line.startsWith("AT+RET=")) {
			return "";
		}
		return null;
	}

	/** A frame (hex text): its AT line is answered, and the answer framed for the same appliance. */
	String handleFrame(String hex) {
		String line = ProtocolNative.parsePara(hex, 0);
		if (line == null || line.isEmpty()) {
			return null;
		}
		int type = ByteUtil.hexToInt(hex.substring(10, 12));
		Appliance hint = null;
		for (Appliance a : appliances.values()) {
			if (a.type == type && hint == null) {
				hint = a;
			}
		}
		String reply = handleLine(line, hint);
		if (reply == null) {
			return null;
		}
		Appliance a = hint != null ? hint : appliances.values().iterator().next();
		return ProtocolNative.buildPara(reply, a.type, a.address, 1, 0);
	}

	/**
	 * Answers one AT line ("AT+CMD=id,fields..."); hint is the appliance a frame's type names, used
	 * when the id is not one of the stand-in's. Returns the reply line without its line end, or
	 * null when there is nothing to answer.
	 */
	public String handleLine(String line, Appliance hint) {
		line = line.trim();
		if (!line.startsWith("AT+")) {
			return null;
		}
		int eq = line.indexOf('=');
		String cmd = eq < 0 ? line.substring(3) : line.substring(3, eq);
		String[] f = eq < 0 ? new String[0] : line.substring(eq + 1).split(",", -1);
		Appliance a = f.length > 0 ? appliances.get(f[0]) : null;
		if (a == null) {
			a = hint;
		}
		String[] rest = f.length > 0 ? java.util.Arrays.copyOfRange(f, 1, f.length) : f;

		if (moduleCommand(cmd)) {
			return moduleReply(cmd, rest, a);
		}
		if (a == null) {
			return "+" + cmd + ":ERROR";
		}
		if (cmd.equals("KLQDDM3")) {
			return "+KLQDDM3:" + a.type + "," + a.address;
		}
		if (cmd.equals("KLXYM")) {
			return "+KLXYM:" + a.model.length() + "," + a.model;
		}
		if (cmd.equals("KLKZJ")) {
			return "+KLKZJ:" + a.address + ",3";
		}
		if (cmd.equals("KLKJ") || cmd.equals("KLGJ")) {
			a.setPower(cmd.equals("KLKJ"));
			return "+" + cmd + ":SUCCEED";
		}
		if (cmd.equals("SBOXBEMC") || cmd.equals("SBOXNBS")) {
			return "+" + cmd + ":SUCCEED";
		}
		if (cmd.equals(a.statusCmd) && rest.length > 0 && rest[0].equals("?")) {
			return a.statusLine();
		}
		if (cmd.equals(a.functionCmd) && rest.length > 0 && rest[0].equals("?")) {
			return a.functionLine();
		}
		if (a.knows(cmd)) {
			if (!a.apply(cmd, rest)) {
				return "+" + cmd + ":ERROR";
			}
			return a.isBox() ? "+" + cmd + ":SUCCEED" : "+" + cmd + ":" + a.id + ",SUCCEED";
		}
		return "+" + cmd + ":ERROR";
	}

	private static boolean moduleCommand(String cmd) {
		return cmd.equals("XMV") || cmd.startsWith("WF");
	}

	/**
	 * The Wi-Fi module's commands: "?" reads a setting (version, addresses, status), others set it.
	 * Going online (WFCDN) needs the router and cloud settings (WFRT, WFRS); it and the switch to
	 * the access point (WFAP) change the mode the status (WFSTA) reports.
	 */
	private String moduleReply(String cmd, String[] args, Appliance a) {
		synchronized (moduleConfig) {
			if (cmd.equals("WFHB")) {
				return "+WFHB:SUCCEED";
			}
			if (args.length > 0 && args[0].equals("?")) {
				if (cmd.equals("WFADDR")) {
					return "+WFADDR:" + ByteUtil.intToHex(a != null ? a.address : 1);
				}
				String v = moduleConfig.get(cmd);
				return "+" + cmd + ":" + (v != null ? v : "ERROR");
			}
			if (cmd.equals("WFCDN") && (moduleConfig.get("WFRT") == null || moduleConfig.get("WFRS") == null)) {
				return "+WFCDN:ERROR"; // no router or cloud address to go online with
			}
			moduleConfig.put(cmd, String.join(",", args));
			// the mode WFSTA reports: 1 online (WFCDN), 2 local only (WFLOCAL 1), 3 access point (WFAP)
			if (cmd.equals("WFCDN") || cmd.equals("WFAP") || (cmd.equals("WFLOCAL") && "1".equals(moduleConfig.get(cmd)))) {
				moduleConfig.put("WFSTA", cmd.equals("WFCDN") ? "1" : cmd.equals("WFAP") ? "3" : "2");
			}
			return "+" + cmd + ":SUCCEED";
		}
	}

	/** The value last set by a module configuration command (e.g. WFRT: "ssid,password"; UPGRADE: "size,crc,path"). */
	public String getModuleSetting(String cmd) {
		synchronized (moduleConfig) {
			return moduleConfig.get(cmd);
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		int module = Integer.getInteger("appliance.modulePort", 8888);
		int box = Integer.getInteger("appliance.boxPort", 9988);
		int relay = Integer.getInteger("appliance.relayPort", 7820);
		List<Appliance> list = new ArrayList<Appliance>();
		for (int i = 0; i < args.length; i++) {
			String o = args[i];
			String v = i + 1 < args.length ? args[i + 1] : "";
			if (o.equals("--module-port")) {
				module = Integer.parseInt(v);
				i++;
			} else if (o.equals("--box-port")) {
				box = Integer.parseInt(v);
				i++;
			} else if (o.equals("--relay-port")) {
				relay = Integer.parseInt(v);
				i++;
			} else if (o.equals("--appliance")) {
				String[] p = v.split(":");
				list.add(new Appliance(Integer.parseInt(p[0]), p[1], p.length > 2 ? p[2] : null));
				i++;
			} else if (o.equals("--file")) {
				for (String l : Files.readAllLines(Paths.get(v), StandardCharsets.UTF_8)) {
					String[] p = l.trim().split("\\s+");
					if (p.length >= 2 && !p[0].startsWith("#")) {
						list.add(new Appliance(Integer.parseInt(p[0]), p[1], p.length > 2 ? p[2] : null));
					}
				}
				i++;
			} else {
				System.err.println("usage: ApplianceStandIn [--module-port N] [--box-port N] [--relay-port N]"
						+ " [--appliance TYPE:ID[:MODEL]]... [--file FILE]");
				System.exit(2);
			}
		}
		if (list.isEmpty()) {
			list = defaultAppliances();
		}
		ApplianceStandIn standIn = new ApplianceStandIn(list);
		standIn.start(module, box, relay);
		standIn.addUdpResponder(Integer.getInteger("appliance.scanPort", 7000), new DiscoveryResponder(list));
		System.out.println("appliance stand-in: module 127.0.0.1:" + standIn.getModulePort() + ", box 127.0.0.1:"
				+ standIn.getBoxPort() + ", relay 127.0.0.1:" + standIn.getRelayPort());
		for (Appliance a : list) {
			System.out.println("  type " + a.type + " id " + a.id + " model " + a.model + " address " + a.address);
		}
		Thread.currentThread().join();
	}
}
