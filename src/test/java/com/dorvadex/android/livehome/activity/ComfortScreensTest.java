package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import appliancestub.ApplianceStandIn;

import com.app.model.ApiResult;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.model.ChannelGroup;
import com.sd.android.livehome.AppLauncher;
import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalData;
import portalstub.PortalServer;

/** The purifier, dehumidifier, hot-fan and NorviNo screens, opened as the appliance list opens them, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ComfortScreensTest {
    private ApplianceStandIn standIn;
    private PortalServer portal;
    private AppLauncher host;

    @Before
    public void startStandIns() throws Exception {
        standIn = new ApplianceStandIn(ApplianceStandIn.defaultAppliances());
        standIn.start(8888, 9988, 7820);
        PortalData data = new PortalData();
        data.addUser("bob", "secret", "13800000000", "bob@home.example");
        portal = new PortalServer(data, null, PortalServer.DEFAULT_PORT).start();
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        settings.setUserName("bob");
        settings.setPassword("secret");
        settings.setLoggedIn(true);
    }

    @After
    public void stop() {
        SBoxDevicesService service = host == null ? null : host.service(SBoxDevicesService.class);
        if (service != null) {
            ((SBoxDevicesService.LocalBinder) service.onBind(null)).stopUpdate();
            service.disconnectAll();
        }
        standIn.stop();
        portal.stop();
    }

    /** Opens the screen with the extras ApplianceListActivity.openApplianceControl puts for an appliance on the LAN. */
    private Activity open(Class<?> screen, String id) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        host = new AppLauncher();
        return host.run(new Intent(app, screen).putExtra("appliance_id", id).putExtra("control_type", "local")
                .putExtra("appliance_ip", "127.0.0.1").putExtra("offline", false), new ArrayDeque<String>());
    }

    /** Taps a row that opens a picker and a choice there; the host hands the picker's result back. */
    private void pick(Activity screen, int row, int choice) throws Exception {
        host.proceed(click(screen, row), click(screen, choice));
    }

    private static String click(Activity screen, int id) {
        return "click:" + screen.getResources().getResourceEntryName(id);
    }

    /** Lets the app and its service run until the condition holds (at most about 15 s). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 60 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void purifierShowsItsStatusAndTakesAModeFromThePicker() throws Exception {
        final Activity screen = open(PurifySettingActivity.class, "PU0001");
        await(() -> "Off".equals(text(screen, R.id.airCleanerset_title_display_on_or_off)));
        pick(screen, R.id.airCleaner_mode_layout, R.id.purify_mode_smart_layout);
        await(() -> "smart".equals(standIn.get("PU0001").getStatus(1)));
        final String smart = screen.getString(R.string.airCleaner_mode_smart);
        await(() -> smart.equals(text(screen, R.id.airCleaner_show_run_mode)));
        // in smart mode the purifier picks its own wind: the row says so and opens no picker
        screen.findViewById(R.id.airCleaner_wind_layout).performClick();
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.error_set_wind_speed_smart), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dehumidifierShowsItsStatusAndTakesAWindSpeedFromThePicker() throws Exception {
        final Activity screen = open(DehumidifierSettingActivity.class, "DH0001");
        await(() -> "50".equals(text(screen, R.id.humidity_show_number)));
        pick(screen, R.id.dehumilifier_wind_layout, R.id.dehumili_wind_strong_layout);
        await(() -> "strong".equals(standIn.get("DH0001").getStatus(0)));
        final String strong = screen.getString(R.string.wind_strong);
        await(() -> strong.equals(text(screen, R.id.dehumidifier_show_wind_velocity)));
    }

    /** A tap on the bar where the given progress lies. */
    private static void touch(Activity screen, int bar, int progress) {
        SeekBar b = (SeekBar) screen.findViewById(bar);
        AppLauncher.finger(b, b.getPaddingLeft() + (b.getWidth() - b.getPaddingLeft() - b.getPaddingRight()) * progress / (float) b.getMax(), b.getHeight() / 2f, 0, 0);
    }

    @Test
    public void dehumidifierTakesAHumidityAbove40AndATemperatureFromItsBars() throws Exception {
        standIn.get("DH0001").apply("CSMS", new String[] {"normal"}); // the mode whose humidity the user sets
        standIn.get("DH0001").apply("CSDJR", new String[] {"1"}); // electric heat on: its temperature can be set
        final Activity screen = open(DehumidifierSettingActivity.class, "DH0001");
        await(() -> screen.findViewById(R.id.setTemperatureseekBar).isEnabled());
        touch(screen, R.id.setHumidityseekBar, 30); // 30 + 30 = 60 %
        touch(screen, R.id.setTemperatureseekBar, 84); // 84 - 64 = 20 degrees
        await(() -> "60".equals(standIn.get("DH0001").getStatus(4)) && "20".equals(standIn.get("DH0001").getStatus(5)));
    }

    /** The timer picker (it opens switched on): switched off if asked, then OK. */
    private void pickTimer(Activity screen, boolean off) throws Exception {
        host.proceed(click(screen, R.id.dehumilifier_open_timing_layout));
        if (off) host.proceed(click(screen, R.id.clocksetting_toggle));
        host.proceed(click(screen, R.id.timer_ok));
    }

    @Test
    public void dehumidifierTimerIsSetAndSwitchedOffFromThePicker() throws Exception {
        final Activity screen = open(DehumidifierSettingActivity.class, "DH0001");
        await(() -> "50".equals(text(screen, R.id.humidity_show_number)));
        pickTimer(screen, false);
        await(() -> "1h".equals(standIn.get("DH0001").getStatus(3)) && "1".equals(standIn.get("DH0001").getStatus(2)));
        await(() -> "1:00".equals(text(screen, R.id.dehumidifier_show_open_timing)));
        pickTimer(screen, true);
        await(() -> "off".equals(standIn.get("DH0001").getStatus(3)));
        await(() -> "未定时".equals(text(screen, R.id.dehumidifier_show_open_timing)));
    }

    @Test
    public void hotFanShowsItsStatusAndTakesASpeed() throws Exception {
        final Activity screen = open(HotfanSettingActivity.class, "HF0001");
        await(() -> "45%".equals(text(screen, R.id.totalheatexchanger_show_humidity)));
        screen.findViewById(R.id.rl_hotfan_purification_speed).performClick();
        screen.findViewById(R.id.rl_hotfan_speed_set_strong).performClick();
        await(() -> "strong".equals(standIn.get("HF0001").getStatus(0)));
        final String strong = screen.getString(R.string.purification_speed_strong);
        await(() -> strong.equals(text(screen, R.id.tv_hotfan_purification_speed)));
    }

    /** The box with a purifier under it (so its switches act), and the given power. */
    private void boxWithPurifier(String power) {
        standIn.get("NV0001").apply("SBOXNTM", new String[] {"purify", "PU0001"});
        standIn.get("NV0001").apply("SBOXKJ", new String[] {power});
    }

    @Test
    public void norviNoHomeShowsTheBoxStatusAndSwitchesItOn() throws Exception {
        boxWithPurifier("0");
        final Activity screen = open(NorviNoHomeActivity.class, "NV0001");
        await(() -> screen.getString(R.string.middleaged).equals(text(screen, R.id.tv_sb_runModeName)));
        assertEquals(screen.getString(R.string.norvino_close), text(screen, R.id.tv_norvino_home_switch));
        screen.findViewById(R.id.tg_norvino_home_switch).performClick();
        await(() -> "1".equals(standIn.get("NV0001").getStatus(0)));
        final String on = screen.getString(R.string.bedroom_one_open);
        await(() -> on.equals(text(screen, R.id.tv_norvino_home_switch)));
    }

    @Test
    public void norviNoHomeShowsThatThePortalRefusedUnbindingAnApplianceFromTheBox() throws Exception {
        boxWithPurifier("1"); // the portal holds no binding of the purifier to the box
        final Activity screen = open(NorviNoHomeActivity.class, "NV0001");
        await(() -> screen.getString(R.string.middleaged).equals(text(screen, R.id.tv_sb_runModeName)));
        host.proceed("hold:bt_somartbox_purifier", "click:dialog_delete_bind_btn", "type:input_password=secret", "click:delete_confirm_ok");
        final String refused = screen.getString(R.string.unbind_appliance_fail);
        await(() -> refused.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** A long press on the box's empty air-conditioner slot opens one binding screen: back leads home again. */
    @Test
    public void norviNoLongPressOnAnEmptySlotOpensOneBindingScreen() throws Exception {
        boxWithPurifier("1");
        final Activity screen = open(NorviNoHomeActivity.class, "NV0001");
        await(() -> screen.getString(R.string.middleaged).equals(text(screen, R.id.tv_sb_runModeName)));
        assertTrue(host.proceed("hold:bt_somartbox_aircon") instanceof BindingActivity);
        assertTrue(host.proceed("back") instanceof NorviNoHomeActivity);
    }

    /** The scene row of the home screen opens the scene/curve screen. */
    private Activity openScenes(final Activity home) throws Exception {
        // while the home screen fetches the curves, a tap only says "try again", as to a user
        await(() -> host.proceed(click(home, R.id.ll_norvino_house_mode)) instanceof NorviNoSetActivity);
        return host.current();
    }

    /** The curves of that name in the home screen's last fetch of the box's curves from the portal. */
    private static List<ApiResult> fetched(String name) {
        List<ApiResult> found = new ArrayList<>();
        List<?> curves = NorviNoHomeActivity.deviceList;
        for (Object curve : curves == null ? new ArrayList<>() : new ArrayList<>(curves)) {
            if (name.equals(((ApiResult) curve).getMessage())) found.add((ApiResult) curve);
        }
        return found;
    }

    private Activity home;

    /** The box's home screen (its curves fetched afresh) and, from it, the scene screen with a curve added in editing. */
    private NorviNoSetActivity scenesWithACurveAdded() throws Exception {
        boxWithPurifier("1");
        NorviNoHomeActivity.deviceList = null; // the home screen's curves and portal session are kept statically
        NorviNoHomeActivity.userSession = null;
        home = open(NorviNoHomeActivity.class, "NV0001");
        await(() -> home.getString(R.string.middleaged).equals(text(home, R.id.tv_sb_runModeName)));
        final NorviNoSetActivity scenes = (NorviNoSetActivity) openScenes(home);
        scenes.findViewById(R.id.bt_sb_editor).performClick();
        scenes.findViewById(R.id.fl_sb_custom_add).performClick();
        final String added = scenes.getString(R.string.add_curve_succeed);
        await(() -> added.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        return scenes;
    }

    private static TextView curve(NorviNoSetActivity scenes) {
        return (TextView) scenes.customModeLayout.getChildAt(0).findViewById(R.id.bt_sb_custom_item);
    }

    @Test
    public void norviNoSceneScreenStoresACurveAtThePortalAndReadsItBack() throws Exception {
        NorviNoSetActivity scenes = scenesWithACurveAdded();
        final String name = curve(scenes).getText().toString();
        assertEquals(home, host.proceed(click(scenes, R.id.iv_sb_black)));
        await(() -> !fetched(name).isEmpty());
        NorviNoSetActivity again = (NorviNoSetActivity) openScenes(home);
        assertEquals(name, curve(again).getText().toString());
    }

    /** Picks the scene screen's first curve and drags its 00:00 temperature one degree up; gives the value before. */
    private double dragFirstPoint(NorviNoSetActivity scenes) throws Exception {
        AppLauncher.finger(curve(scenes), 10, 10, 0, 0); // the curve picked: the charts show it
        host.proceed("wait:1"); // the next frame draws the charts with it
        final double first = (Double) ((ChannelGroup) curve(scenes).getTag()).items.get(0);
        View chart = scenes.findViewById(R.id.view_temperature);
        // its 00:00 point, where the chart draws it (left 50 px in, 13 to 39 degrees over its height less 90 px)
        AppLauncher.finger(chart, 50, (float) (chart.getHeight() - 50 - (first - 13) / 26 * (chart.getHeight() - 90)), -10, 0);
        return first;
    }

    @Test
    public void norviNoCurvePointDraggedIsSavedAndReadBackOnce() throws Exception {
        NorviNoSetActivity scenes = scenesWithACurveAdded();
        final String name = curve(scenes).getText().toString();
        final double first = dragFirstPoint(scenes);
        host.proceed(click(scenes, R.id.bt_sb_editor)); // done: saved
        assertEquals(home, host.proceed(click(scenes, R.id.iv_sb_black)));
        await(() -> fetched(name).size() == 1
                && Double.parseDouble(fetched(name).get(0).getItems().get(0).getLocation()) == first + 1);
    }

    @Test
    public void norviNoCurveAddedAfterAnotherWasDraggedStartsFromTheDefaultPoints() throws Exception {
        final NorviNoSetActivity scenes = scenesWithACurveAdded();
        final double first = dragFirstPoint(scenes);
        assertEquals(first + 1, (Double) ((ChannelGroup) curve(scenes).getTag()).items.get(0), 0);
        scenes.findViewById(R.id.fl_sb_custom_add).performClick();
        await(() -> scenes.customModeLayout.getChildAt(1).findViewById(R.id.bt_sb_custom_item).getTag() != null);
        ChannelGroup added = (ChannelGroup) scenes.customModeLayout.getChildAt(1).findViewById(R.id.bt_sb_custom_item).getTag();
        assertEquals(first, (Double) added.items.get(0), 0);
    }
}
