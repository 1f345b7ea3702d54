package com.dorvadex.android.livehome.device2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvadex.android.livehome.cdn.CdnController;
import com.dorvadex.android.livehome.control.TimerControl;
import com.dorvadex.android.livehome.device.AirCleaner;
import com.dorvadex.android.livehome.device.NorviNoDevice;
import com.dorvadex.android.livehome.hisense.ProtocolNative;
import com.dorvadex.android.livehome.hotfan.HotFanControl;
import com.dorvadex.android.livehome.protocol.ThermostatController;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import appliancestub.ApplianceStandIn;

/**
 * Each control class driven as its screen drives it, through a transport to the appliance
 * stand-in: a setting goes out, the stand-in applies it, and the next status reply, parsed by a
 * fresh control, shows it. Replies with a wrong field count or prefix are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplianceControlTest {
	private static ApplianceStandIn standIn;

	@BeforeClass
	public static void start() throws Exception {
		standIn = new ApplianceStandIn(ApplianceStandIn.defaultAppliances());
		// Each test reads the port it needs back through getModulePort, getBoxPort or
		// getRelayPort.
		standIn.start(0, 0, 0);
	}

	@AfterClass
	public static void stop() {
		standIn.stop();
	}

	private static <T extends DeviceControl> T connect(T control, String id, int type, int address, int mode,
			StandInTransport t) {
		control.setDeviceName(id);
		control.setDeviceType(type);
		// The argument named address goes to setResultCode and the one named mode to
		// setDeviceAddress, in that crossed order.
		control.setResultCode(address);
		control.setDeviceAddress(mode);
		control.setDeviceInfo(t);
		// Lines read by t are handed to this control.
		t.receiver = control;
		return control;
	}

	/** The status query the service's update pass sends, answered and parsed at once. */
	private static void refresh(DeviceControl control) {
		// buildFunctionCommand(true) builds the status query, which goes out through the same path
		// the setters use.
		control.sendToAddress(control.protocol.buildFunctionCommand(true));
	}

	@Test
	public void thermostatSettingsComeBackInTheNextStatus() throws Exception {
		StandInTransport t = new StandInTransport(standIn.getModulePort());
		ThermostatController ac = connect(new ThermostatController(), "AC0001", 1, 1, 2, t);
		ac.isErrorFlag(); // the function table, as frames
		refresh(ac);
		assertTrue(ac.sendStateCommand(true, true));
		// awaitSent takes a running total of lines sent over t, so each wait lets the previous
		// setter's line go out before the next setter runs.
		t.awaitSent(3);
		assertTrue(ac.setTargetTemp(22, true));
		t.awaitSent(4);
		assertTrue(ac.setMode("general", true)); // the sleep mode; it sets the fan to "weak"
		t.awaitSent(5);
		assertTrue(ac.setNight(true, true)); // indoor clean
		t.awaitSent(6);

		// The fresh control shares t but none of ac's fields, so what it reports comes only from
		// the parsed reply.
		ThermostatController view = connect(new ThermostatController(), "AC0001", 1, 1, 2, t);
		refresh(view);
		// consumeDirty is true because the reply changed the parsed status.
		assertTrue(view.consumeDirty());
		assertTrue(view.isStatusValid());
		assertEquals(22, view.getMaxTemp());
		assertTrue(view.isNightOn());
		assertEquals("general", view.getRunState());
		assertEquals("weak", view.getFanSpeed());
		assertTrue(t.updates.contains("KTZD:SUCCEED"));
		// each setter's check reads the field its own command writes: nothing more is sent
		int sent = t.sent.size();
		assertTrue(view.setNight(true, true));
		assertTrue(view.setMode("general", true));
		assertTrue(view.setTargetTemp(22, true));
		// Gives any send that would happen time to do so before the count is compared.
		Thread.sleep(100);
		assertEquals(sent, t.sent.size());
		t.close();
	}

	@Test
	public void thermostatRefusesWrongCountAndPrefix() {
		ThermostatController ac = new ThermostatController();
		// Three fields is a wrong count, so nothing is taken: no dirty flag, and the value stays
		// 0.
		ac.parseResponse("+KTZD:1,26,3");
		assertFalse(ac.consumeDirty());
		assertEquals(0, ac.getMaxTemp());
		// An acknowledgement with the KTWD prefix is accepted, while the unknown QRWD prefix is
		// refused.
		assertTrue(ac.parseResponse("+KTWD:TESTID,SUCCEED"));
		assertFalse(ac.parseResponse("+QRWD:TESTID,SUCCEED"));
	}

	@Test
	public void dehumidifierSettingsComeBackInTheNextStatus() throws Exception {
		StandInTransport t = new StandInTransport(standIn.getModulePort());
		TimerControl dh = connect(new TimerControl(), "DH0001", 21, 1, 1, t);
		refresh(dh);
		assertTrue(dh.setPower(true, true));
		assertTrue(dh.setTemperature(45, true));
		t.awaitSent(3);
		TimerControl view = connect(new TimerControl(), "DH0001", 21, 1, 1, t);
		refresh(view);
		assertTrue(view.isPowerOn());
		assertEquals("45", view.getTemperature());
		// The dehumidifier accepts CSDS acknowledgements, not the thermostat's KTDS.
		assertFalse(view.parseResponse("+KTDS:DH0001,1"));
		assertTrue(view.parseResponse("+CSDS:DH0001,1"));
		// A wrong-count status leaves the last parsed temperature as it was.
		view.parseResponse("+CSZD:0,0,0");
		assertEquals("45", view.getTemperature());
		t.close();
	}

	@Test
	public void purifierSettingsComeBackInTheNextStatus() throws Exception {
		StandInTransport t = new StandInTransport(standIn.getModulePort());
		AirCleaner pu = connect(new AirCleaner(), "PU0001", 24, 1, 1, t);
		refresh(pu);
		assertTrue(pu.setPower(true, true));
		assertTrue(pu.setWind("high", true));
		t.awaitSent(3);
		AirCleaner view = connect(new AirCleaner(), "PU0001", 24, 1, 1, t);
		refresh(view);
		assertTrue(view.isPowerOn());
		assertEquals("high", view.getWind());
		// A short status leaves the parsed wind unchanged.
		view.parseResponse("+JHZD:0,0");
		assertEquals("high", view.getWind());
		t.close();
	}

	@Test
	public void hotFanTimerLeavesTheModeAlone() throws Exception {
		StandInTransport t = new StandInTransport(standIn.getModulePort());
		HotFanControl hf = connect(new HotFanControl(), "HF0001", 25, 1, 1, t);
		refresh(hf);
		assertTrue(hf.sendStateCommand(true, true));
		assertTrue(hf.setSpeedAndFlags("1.5h", true, true));
		t.awaitSent(4);
		assertTrue(hf.setSpeed("high", true));
		t.awaitSent(5);
		HotFanControl view = connect(new HotFanControl(), "HF0001", 25, 1, 1, t);
		refresh(view);
		assertEquals("1", view.getPowerState());
		assertEquals("high", view.getFirstSlot());
		// The timer set with setSpeedAndFlags leaves the mode at auto.
		assertEquals("auto", view.getModeValue());
		assertEquals("1.5h", view.getSlot4());
		// The hot fan accepts QRDS acknowledgements and refuses KTDS.
		assertTrue(view.parseResponse("+QRDS:HF0001,1"));
		assertFalse(view.parseResponse("+KTDS:HF0001,1"));
		t.close();
	}

	@Test
	public void norviNoBoxSettingsComeBackInTheNextStatus() throws Exception {
		StandInTransport t = new StandInTransport(standIn.getBoxPort());
		NorviNoDevice box = connect(new NorviNoDevice(null), "NV0001", 136, 136, 1, t);
		// Three setters without waits in between; awaitSent(3) then lets all three lines go out.
		assertTrue(box.setPower(true));
		assertTrue(box.setMute(true));
		assertTrue(box.sendDeviceType("aircon", "AC0001"));
		t.awaitSent(3);
		NorviNoDevice view = connect(new NorviNoDevice(null), "NV0001", 136, 136, 1, t);
		view.refreshAll();
		// The fourth line is refreshAll's query, and its reply fills the view.
		t.awaitSent(4);
		assertEquals("1", view.getPowerState());
		assertEquals("1", view.getMuteState());
		// After the aircon AC0001 is sent as a device type, the box reports the aircon as
		// controllable.
		assertEquals("controllable", view.getAirconState());
		assertTrue(t.updates.contains("SBOXSQ:SUCCEED"));
		t.close();

		// on the box: phones' lines
		assertEquals("+SBOXNTM:SUCCEED", box.handleCommand("AT+SBOXNTM=NV0001,purify,PU0001,1"));
		// The unbind succeeds once and records the type of the unbound appliance; a second unbind
		// of PU0001 returns ERROR.
		assertEquals("+SBOXSAUNB:SUCCEED", box.handleCommand("AT+SBOXSAUNB=NV0001,PU0001,1"));
		assertEquals("purify", box.getUnbindType());
		assertEquals("+SBOXSAUNB:ERROR", box.handleCommand("AT+SBOXSAUNB=NV0001,PU0001,1"));
		// A command the box does not handle gets no reply at all.
		assertNull(box.handleCommand("AT+KTZD=NV0001,?,1"));
	}

	@Test
	public void cloudRelayHandshake() throws Exception {
		StandInTransport t = new StandInTransport(standIn.getRelayPort());
		CdnController cdn = new CdnController();
		cdn.setDeviceId("AC0001");
		cdn.setDeviceName("AC0001");
		cdn.setUserName("u1");
		cdn.setDeviceInfo(t);
		t.receiver = cdn;
		// The first line the relay sends is parsed before anything is sent.
		assertTrue(cdn.parseResponse(t.readLine())); // AT+WHO=?
		// sendOnline is refused until sendStoredCommand has made the controller ready.
		assertFalse(cdn.sendOnline());
		assertTrue(cdn.sendStoredCommand());
		t.awaitSent(1);
		assertTrue(cdn.isReady2());
		assertTrue(cdn.sendOnline());
		t.awaitSent(2);
		assertTrue(cdn.isOnline());
		assertTrue(cdn.sendExit());
		t.awaitSent(3);
		// After exit the controller is no longer ready.
		assertFalse(cdn.isReady2());
		t.close();
	}

	@Test
	public void frameRoundTrip() {
		// Wraps the command for type 24 and address 3 in a frame marked by F4F5 at the start and
		// F4FB at the end.
		String frame = ProtocolNative.buildPara("AT+KTZD=AC0001,?,1\r\n", 24, 3, 254, 1);
		assertTrue(frame.startsWith("F4F5") && frame.endsWith("F4FB"));
		assertEquals("AT+KTZD=AC0001,?,1", ProtocolNative.parsePara(frame, 24));
		// Text before the frame is skipped, and type 0 still yields the command here.
		assertEquals("AT+KTZD=AC0001,?,1", ProtocolNative.parsePara("+timeout:ERROR," + frame, 0));
		assertEquals("3", ProtocolNative.getDeviceAddress(frame));
		// A frame for type 24 parsed as type 1 yields an empty string.
		assertEquals("", ProtocolNative.parsePara(frame, 1)); // another appliance type
		// Replacing the byte before the end marker with 00 breaks the checksum, so parsing yields
		// an empty string.
		String bad = frame.substring(0, frame.length() - 6) + "00F4FB"; // checksum
		assertEquals("", ProtocolNative.parsePara(bad, 24));
		// Unframed text passes through unchanged and has no address.
		assertEquals("+KTZD:1", ProtocolNative.parsePara("+KTZD:1", 1));
		assertEquals("", ProtocolNative.getDeviceAddress("+KTZD:1"));
	}
}
