// Stands in for the Wi-Fi modules' answer to the app's UDP LAN discovery (u.DeviceScanner): to the
// probe "AT+SCAN=?" each module answers "+SCAN:<module id>,<module ssid>" (one line per appliance
// of the stand-in; the module's SSID is its id). Started by ApplianceStandIn.main on UDP port 7000
// (system property appliance.scanPort), or by a test through addUdpResponder.
package appliancestub;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class DiscoveryResponder implements ApplianceStandIn.UdpResponder {
	private final List<Appliance> appliances;

	public DiscoveryResponder(List<Appliance> appliances) {
		this.appliances = appliances;
	}

	@Override
	public byte[] answer(byte[] request, InetSocketAddress from, ApplianceStandIn standIn) {
		if (!new String(request, StandardCharsets.UTF_8).trim().equals("AT+SCAN=?")) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Appliance a : appliances) {
			sb.append("+SCAN:").append(a.id).append(',').append(a.id).append("\r\n");
		}
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}
}
