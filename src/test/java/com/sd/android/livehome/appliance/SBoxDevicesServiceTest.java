/*
 * Tests SBoxDevicesService through its LocalBinder against an ApplianceStandIn on loopback. The
 * cases are a LAN air conditioner that reports status and takes a command, a dehumidifier reached
 * only through the relay, LAN discovery of the modules, and reconnection after Wi-Fi drops and
 * returns. setUp clears two singletons and starts the appliance server with its discovery
 * responder. It then points the broadcast, scan port and relay address at that server, starts the
 * phone and binds the service. A main-looper Handler collects message bundles, which awaitMessage
 * and await poll while idling the looper.
 */
package com.sd.android.livehome.appliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import appliancestub.Appliance;
import appliancestub.ApplianceStandIn;
import appliancestub.DiscoveryResponder;

import com.dorvadex.android.livehome.control.TimerControl;
import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.model.ServerInfo;
import com.dorvadex.android.livehome.protocol.ThermostatController;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.sd.android.livehome.AppLauncher;
import com.dorvadex.android.livehome.u.DeviceScanner;
import com.sd.android.livehome.appliance.SBoxDevicesService.ApplianceState;
import com.sd.android.livehome.appliance.SBoxDevicesService.LocalBinder;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device service under Robolectric, talking to the appliance stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SBoxDevicesServiceTest {
	private ApplianceStandIn standIn;
	private List<Appliance> appliances;
	private Application app;
	private LocalBinder binder;
	private final AppLauncher host = new AppLauncher();
	private final List<Bundle> messages = new CopyOnWriteArrayList<Bundle>();

	@Before
	public void setUp() throws Exception {
		// Robolectric builds a new Application for every test, so the static instance fields are
		// nulled to keep either singleton from holding the previous test's objects.
		resetSingleton(WifiHelper.class, "instance");
		resetSingleton(ApplianceDatabase.class, "instance");
		appliances = ApplianceStandIn.defaultAppliances();
		standIn = new ApplianceStandIn(appliances);
		// All three ports are 0. The ports actually bound are read back through getModulePort and
		// getRelayPort.
		standIn.start(0, 0, 0);
		int scanPort = standIn.addUdpResponder(0, new DiscoveryResponder(appliances));
		// Broadcasting to loopback keeps the discovery scan on this machine, where the responder
		// listens on scanPort.
		System.setProperty("livehome.broadcast", "127.0.0.1");
		System.setProperty("livehome.scan.port", String.valueOf(scanPort));
		app = RuntimeEnvironment.getApplication();
		ServerInfo cdn = new ServerInfo();
		cdn.setUsername("127.0.0.1");
		// The relay host goes in the username field and its port in the path field. It is saved
		// before startPhone creates the services.
		cdn.setPath(String.valueOf(standIn.getRelayPort()));
		ApplianceDatabase.getInstance(app).saveServerInfo(cdn);
		host.startPhone(); // on Wi-Fi, the services created as the app reaches them
		binder = (LocalBinder) host.service(SBoxDevicesService.class).onBind(null);
		idle();
		assertNotNull(binder.getService().getSocketService());
		binder.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Only messages whose what is 128 are kept, and only their data bundles. These
				// carry the appliance_id, appliance_cmd and appliance_result keys read below.
				if (msg.what == 128) {
					messages.add(msg.getData());
				}
			}
		});
	}

	@After
	public void tearDown() {
		binder.stopUpdate();
		binder.disconnectAll();
		standIn.stop();
	}

	private static void resetSingleton(Class<?> c, String field) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setWifi(boolean connected) throws Exception {
		host.setWifi(connected ? "home" : null);
		idle();
	}

	/** Runs the main looper until a message 128 for the appliance with this command arrives. */
	private Bundle awaitMessage(String id, String cmd) throws InterruptedException {
		// This allows at most 250 rounds of idle plus a 40 ms sleep, about 10 s. messages is never
		// cleared, so a bundle that matched earlier in the same test matches again.
		for (int i = 0; i < 250; i++) {
			idle();
			for (Bundle b : messages) {
				if (id.equals(b.getString("appliance_id")) && cmd.equals(b.getString("appliance_cmd"))) {
					return b;
				}
			}
			Thread.sleep(40);
		}
		throw new AssertionError("no message " + cmd + " for " + id + " in " + messages.size() + " messages");
	}

	private static void await(String what, java.util.concurrent.Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 250 && !cond.call(); i++) {
			idle();
			Thread.sleep(40);
		}
		assertTrue(what, cond.call());
	}

	@Test
	public void lanApplianceReportsStatusAndTakesCommands() throws Exception {
		// Changing field 5 at the appliance from 26 to 23 before it is added lets the later check
		// tell a reported status from the default.
		assertTrue(standIn.get("AC0001").apply("KTWD", new String[] { "23", "1" })); // a change at the appliance
		// Type 1 builds the air conditioner, whose status command is KTZD. The third argument, 2,
		// is the value state.status reads back.
		assertTrue(binder.addAppliance("127.0.0.1", String.valueOf(standIn.getModulePort()), 2, false, 1, 1, "AC0001"));
		final ApplianceState state = binder.getAppliance("AC0001");
		assertTrue(state.control instanceof ThermostatController);
		assertEquals(2, state.status);

		binder.startUpdate();
		Bundle status = awaitMessage("AC0001", "KTZD");
		assertEquals("SUCCEED", status.getString("appliance_result"));
		assertEquals(23, ((ThermostatController) state.control).getMaxTemp()); // field 5, the set temperature
		awaitMessage("AC0001", "XMV");
		assertEquals("v1.0.0", state.wifiControl.getModuleVersion());

		((ThermostatController) state.control).setTargetTemp(20, false);
		// Field 5 is written by KTWD and by KTYX's third field, so either command reaching the
		// appliance ends this wait.
		await("the set temperature reaches the stand-in", () -> "20".equals(standIn.get("AC0001").getStatus(5)));
	}

	@Test
	public void cloudRelayApplianceGoesOnlineAndReportsStatus() throws Exception {
		// No address or port, type 21. This appliance has only the relay saved in setUp, and
		// status 1 is awaited as online.
		assertTrue(binder.addAppliance(null, null, 0, false, 21, 1, "DH0001"));
		final ApplianceState state = binder.getAppliance("DH0001");
		assertTrue(state.control instanceof TimerControl);
		binder.startUpdate();
		await("online through the relay", () -> state.status == 1);
		awaitMessage("DH0001", "CSZD");
	}

	@Test
	public void lanDiscoveryFindsTheStandInsModules() throws Exception {
		// Nothing but setUp runs here, so the scan alone must record HF0001 at 127.0.0.1.
		await("the module answered the discovery", () -> "127.0.0.1".equals(DeviceScanner.getInstance().getDeviceInfo("HF0001").get("ip")));
	}

	@Test
	public void networkLossAndReturnReconnects() throws Exception {
		setWifi(true); // the service sees the phone on Wi-Fi when the appliance is added
		assertTrue(binder.addAppliance("127.0.0.1", String.valueOf(standIn.getModulePort()), 2, false, 1, 1, "AC0001"));
		final ApplianceState before = binder.getAppliance("AC0001");
		// Wi-Fi goes off and then on again. The service must send REWIFI and replace the
		// ApplianceState with a new connected one that keeps the custom address.
		setWifi(false);
		setWifi(true);
		awaitMessage("AC0001", "REWIFI");
		await("a new connection to the same address", () -> binder.getAppliance("AC0001") != null
				&& binder.getAppliance("AC0001") != before && binder.getAppliance("AC0001").connected);
		assertNotSame(before, binder.getAppliance("AC0001"));
		assertEquals("127.0.0.1", binder.getAppliance("AC0001").customIp);
	}
}
