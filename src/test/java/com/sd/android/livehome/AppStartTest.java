/*
 * Runs the whole app under Robolectric from its launcher activity through AppLauncher, which takes
 * a queue of steps and returns the activity it ends on. The tests cover three launches: a first
 * start through the guide to login, a stored login that reaches home showing only the portal's
 * bound appliance types, and a logged-in launch whose air conditioner status keeps being polled by
 * SBoxDevicesService. storedLogin must run before AppLauncher is built, and stopStandIns stops
 * whatever servers a test started.
 */
package com.sd.android.livehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import appliancestub.Appliance;
import appliancestub.ApplianceStandIn;
import appliancestub.DiscoveryResponder;

import com.dorvadex.android.livehome.activity.ApplianceListActivity;
import com.dorvadex.android.livehome.activity.GuideActivity;
import com.dorvadex.android.livehome.activity.HomeActivity;
import com.dorvadex.android.livehome.activity.LoginActivity;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.protocol.ThermostatController;
import com.sd.android.livehome.appliance.SBoxDevicesService;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalstub.PortalData;
import portalstub.PortalServer;

/** The start job: the app as it joins itself, from its launcher activity, run by the host (AppLauncher). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private PortalServer portal;
    private ApplianceStandIn standIn;

    @After
    public void stopStandIns() {
        if (portal != null) portal.stop();
        if (standIn != null) standIn.stop();
        // Only the last test sets this property. Clearing it keeps a later test from scanning the
        // port of a responder that is already stopped.
        System.clearProperty("livehome.scan.port");
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastButtonOpensLogin() throws Exception {
        AppLauncher host = new AppLauncher();
        // Four swipes and then a click on guide_five_bnt. The guide must show up among
        // shownScreens even though the run ends on LoginActivity.
        Activity last = host.run(new ArrayDeque<>(Arrays.asList("swipe", "swipe", "swipe", "swipe",
                "click:guide_five_bnt")));
        assertTrue(host.shownScreens.contains(GuideActivity.class.getName()));
        assertEquals(LoginActivity.class, last.getClass());
    }

    /** bob's stored login, with an air conditioner (AC0001) and a hot fan bound at the portal. */
    private void storedLogin() throws Exception {
        PortalData data = new PortalData();
        data.addUser("bob", "secret", "13800000000", "bob@home.example");
        data.addBoundProduct("bob", "aircon", "Living", "AC0001", "P1", "KFR-35", "CN:44:3", "home");
        data.addBoundProduct("bob", "hotfan", "Study", "HF0001", "P2", "HF-1", "CN:44:3", "home");
        portal = new PortalServer(data, null, PortalServer.DEFAULT_PORT).start();
        Context context = RuntimeEnvironment.getApplication();
        SettingsStore settings = new SettingsStore(context);
        settings.setUserName("bob");
        settings.setPassword("secret");
        settings.setLoggedIn(true);
        // With this flag false and the stored credentials marked logged in, the launch is expected
        // to go past the guide and open home.
        context.getSharedPreferences("WelCome", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
    }

    @Test
    public void storedLoginOpensHomeListingThePortalsApplianceTypes() throws Exception {
        storedLogin();
        AppLauncher host = new AppLauncher();
        Activity last = host.run(new ArrayDeque<>());
        assertEquals(HomeActivity.class, last.getClass());
        assertTrue(host.lastTexts.toString(), host.lastTexts.containsAll(Arrays.asList("空调", "暖风机")));
        // The third label is for a type not bound at the portal, so it must be absent. The failure
        // message prints every text found.
        assertTrue(host.lastTexts.toString(), !host.lastTexts.contains("空气净化器"));
    }

    @Test
    public void afterALoginTheAppliancesStatusKeepsReachingTheDeviceService() throws Exception {
        storedLogin();
        List<Appliance> appliances = ApplianceStandIn.defaultAppliances();
        standIn = new ApplianceStandIn(appliances);
        standIn.start(8888, 0, 7820);
        // addUdpResponder returns the port it bound, with 0 asking for any free one, and the
        // property hands that port to the app's discovery scan.
        System.setProperty("livehome.scan.port", String.valueOf(standIn.addUdpResponder(0,
                new DiscoveryResponder(appliances))));
        AppLauncher host = new AppLauncher();
        assertEquals(ApplianceListActivity.class, host.run(new ArrayDeque<>(Arrays.asList("item:gridview=0")))
                .getClass());
        final SBoxDevicesService.LocalBinder devices =
                (SBoxDevicesService.LocalBinder) host.service(SBoxDevicesService.class).onBind(null);
        // The type 1 appliance starts with status field 5 at "26", so this first wait proves the
        // service has connected and read a status line.
        await(() -> devices.getAppliance("AC0001") != null
                && ((ThermostatController) devices.getAppliance("AC0001").control).getMaxTemp() == 26);
        standIn.get("AC0001").apply("KTWD", new String[] { "23", "1" }); // a change at the appliance, no user action
        // Only KTWD's apply changed field 5, and the app sent nothing, so getMaxTemp turning 23
        // shows the service kept polling.
        await(() -> ((ThermostatController) devices.getAppliance("AC0001").control).getMaxTemp() == 23);
        devices.stopUpdate();
        devices.disconnectAll();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // This allows up to 120 rounds. Each round moves the main looper's clock 500 ms and sleeps
        // 250 ms, so about 30 s real and 60 s of looper time pass before the final assert.
        for (int i = 0; i < 120 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(250);
        }
        assertTrue(condition.call());
    }
}
