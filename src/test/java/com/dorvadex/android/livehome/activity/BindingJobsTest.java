/*
 * Drives the add-a-device, scanner, appliance-list, rename, upgrade and delete jobs through their
 * screens. setUp seeds PortalData with the test user, a bound air conditioner AC0001, a model row
 * and an address row, then starts the PortalServer and an ApplianceStandIn holding the new module,
 * AC0001 and a hot fan. A UDP responder answers discovery only after a module has been given WFRT.
 * setUp also stores a logged-in user and a relay ServerInfo, starts the phone host and binds
 * SBoxDevicesService. Results are checked through module settings, screen fields and
 * boundAtPortal's direct product query. tearDown clears the system properties and singletons and
 * stops every server.
 */
package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import appliancestub.Appliance;
import appliancestub.ApplianceStandIn;
import appliancestub.DiscoveryResponder;

import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.model.ServerInfo;
import com.dorvadex.android.livehome.session.UserSession2;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.common.BitMatrix;
import android.hardware.Camera;
import com.dorvadex.android.livehome.zbar.ZBarFragment;
import com.sd.android.livehome.AppLauncher;
import java.util.ArrayDeque;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portalstub.PortalData;
import portalstub.PortalServer;

/** The add-a-device, scanner, appliance-list and delete jobs, driven through their screens against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BindingJobsTest {
    /**
     * The module's id appears lower-cased both in its access point name and in the scanned QR
     * code, and the app is expected to upper-case it again.
     */
    static final String MODULE = "AIH-W401-A1B2C3D4E5F6", USER = "bob", EMAIL = "bob@home.example"; // login name is not the e-mail
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared with the running PortalServer, so a test can add rows, such as another bound product,
     * before opening a screen.
     */
    private final PortalData data = new PortalData();
    private PortalServer portal;
    private ApplianceStandIn standIn;
    private SBoxDevicesService devices;
    private final AppLauncher host = new AppLauncher();

    /** The stores' singletons go with each test's application (a later test class gets its own). */
    private static void clearStores() throws Exception {
        for (Class<?> c : Arrays.asList(WifiHelper.class, ApplianceDatabase.class)) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void setUp() throws Exception {
        clearStores();
        // getInstance can be null before any login, hence the check.
        if (UserSession2.getInstance() != null) UserSession2.getInstance().clear(); // an earlier test's login
        data.addUser(USER, "secret", "13800000000", EMAIL);
        data.addBoundProduct(USER, "aircon", "Living", "AC0001", "P1", "KFR-35", "CN:44:3", "home");
        Map<String, String> model = new HashMap<>();
        model.put("model_code", "AKKFR35GW12345");
        model.put("model_type", "aircon");
        data.addRow("models", model);
        Map<String, String> city = new HashMap<>(); // the area a new binding is recorded in
        city.put("address_id", "CN:44:3");
        city.put("country_code", "CN");
        city.put("level", "2");
        data.addRow("addresses", city);
        // boundAtPortal addresses the portal directly at port 6819 on loopback, so it relies on
        // this server listening there.
        portal = new PortalServer(data, null, PortalServer.DEFAULT_PORT).start();
        List<Appliance> list = Arrays.asList(new Appliance(1, MODULE, null), new Appliance(1, "AC0001", null));
        // The new module and AC0001 also make up the LAN discovery list below; the hot fan is kept
        // out of it.
        standIn = new ApplianceStandIn(Arrays.asList(list.get(0), list.get(1), new Appliance(25, "HF0001", null)));
        standIn.start(8888, 0, 7820);
        DiscoveryResponder lan = new DiscoveryResponder(list); // modules answer on the LAN once given the router
        // addUdpResponder returns the port it listens on, which reaches the app through the
        // livehome.scan.port property. The responder returns null, meaning no answer, while the
        // module has no WFRT setting.
        System.setProperty("livehome.scan.port", String.valueOf(standIn.addUdpResponder(0,
                (r, from, si) -> si.getModuleSetting("WFRT") == null ? null : lan.answer(r, from, si))));
        SettingsStore settings = new SettingsStore(app);
        settings.setUserName(USER);
        settings.setEmail(EMAIL); // the delete sends it as the user id
        settings.setPassword("secret");
        settings.setLoggedIn(true);
        app.getSharedPreferences("WelCome", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        ServerInfo cdn = new ServerInfo();
        cdn.setHost("cdn1.portal.example");
        cdn.setUsername("127.0.0.1");
        cdn.setPassword("5820");
        // The path field carries the appliance's relay port as text.
        cdn.setPath(String.valueOf(standIn.getRelayPort()));
        ApplianceDatabase.getInstance(app).saveServerInfo(cdn);
        // the new module's access point is in range (its SSID ends in the id's lower case, as the app joins it)
        System.setProperty("launcher.wifi.networks", "AIH-W401-a1b2c3d4e5f6");
        host.startPhone(); // on the home network, the app's services ready to be bound
        devices = host.service(SBoxDevicesService.class);
    }

    @After
    public void tearDown() throws Exception {
        // The service is torn down before the servers stop, and the properties are cleared so
        // later tests do not pick them up.
        devices.onDestroy();
        System.clearProperty("livehome.scan.port");
        System.clearProperty("launcher.wifi.networks");
        standIn.stop();
        portal.stop();
        clearStores();
    }

    /** Runs the main looper, with real time for the screens' workers, until the condition holds. */
    static void await(String what, long seconds, Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time; each pass idles the main looper, sleeps 50 ms, and
        // throws AssertionError with "no" plus what once the seconds have run out.
        for (long end = System.currentTimeMillis() + seconds * 1000; !done.call(); Thread.sleep(50)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no " + what);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The user's appliances as the portal holds them (its product query's reply). */
    static String boundAtPortal() throws Exception {
        // Posts a request form holding URL-encoded XML that queries the user's products with
        // bind_status 1, and returns the raw reply, which the tests search with contains.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://127.0.0.1:6819/SAOSSServer/TUserProductServ").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("request=" + URLEncoder.encode("<clientrequest><service business="
                + "\"tuserproductserv\" function=\"query\"/><requestinfo><information user_id=\"" + USER + "\" "
                + "bind_status=\"1\"/></requestinfo></clientrequest>", "UTF-8")).getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void bindingConfiguresTheModuleAtItsAccessPointFindsItOnTheLanAndRecordsItAtThePortal() throws Exception {
        BindingActivity a = Robolectric.buildActivity(BindingActivity.class,
                new Intent(app, BindingActivity.class).putExtra("offline", false)).setup().get();
        type(a, R.id.input_passwold, "router-pass");
        a.findViewById(R.id.button_next_step_third).performClick();
        ListView list = a.findViewById(R.id.ls_bind_equipment);
        // Waits up to 30 s for the module's access point, then clicks it by its position in the
        // adapter's list, which should move the screen to step 4.
        await("module's access point in the list", 30, () -> a.softApDevices.size() > 0);
        list.performItemClick(null, a.deviceAdapterList.indexOf(a.softApDevices.get(0)), 0);
        assertEquals(4, a.step);
        type(a, R.id.input_appliance_model, "AKKFR35GW12345ABCDEFGHI");
        a.findViewById(R.id.button_next_step_fourth).performClick();
        // Each pass calls joinEnabledNetwork, so the phone follows whichever network the screen
        // enables while registering. The limit is 150 s, and a visibility of 0 is View.VISIBLE.
        await("register step done", 150, () -> {
            host.joinEnabledNetwork();
            return a.step == 5 && a.registerOkImage.getVisibility() == 0;
        });
        // The module must have received the router name and the typed password, joined by a comma.
        assertEquals("home,router-pass", standIn.getModuleSetting("WFRT"));
        a.findViewById(R.id.button_next_step_fifth).performClick();
        assertEquals(a.getString(R.string.bind_is_succeed),
                ((TextView) a.findViewById(R.id.show_bind_content)).getText().toString());
        assertTrue(boundAtPortal().contains("module_no=\"" + MODULE + "\""));
    }

    /** The user's list of that type, after home (stored login) has read the user's appliances from the portal. */
    private ApplianceListActivity openList(String type) throws Exception {
        // The first run opens home with the stored login, which reads the user's appliances from
        // the portal. launcher.seconds is set only for the list's run, then cleared.
        host.run(new ArrayDeque<>());
        System.setProperty("launcher.seconds", "10");
        ApplianceListActivity list = (ApplianceListActivity) host.run(new Intent(app, ApplianceListActivity.class)
                .putExtra("offline", false).putExtra("APPLIANCETYPE", type), new ArrayDeque<>());
        System.clearProperty("launcher.seconds");
        return list;
    }

    @Test
    public void applianceListShowsTheUsersAirconOnlineAndDeletingItUnbindsItAtThePortal() throws Exception {
        ApplianceListActivity list = openList("aircon");
        // The row must show its alias and the appliance_status_far string.
        assertTrue(host.lastTexts.toString(), host.lastTexts.containsAll(Arrays.asList("Living",
                list.getString(R.string.appliance_status_far))));
        // long press the row, delete my binding, confirm with the password (a wrong one deletes nothing)
        list.applianceListView.getOnItemLongClickListener().onItemLongClick(list.applianceListView, null, 0, 0);
        list.bindDialog.findViewById(R.id.dialog_delete_oneself_bind).performClick();
        ((TextView) list.deleteDialog.findViewById(R.id.input_password)).setText("wrong-pass");
        list.deleteDialog.findViewById(R.id.delete_confirm_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A wrong password only toasts error_password_unsame; the portal still lists AC0001.
        assertEquals(list.getString(R.string.error_password_unsame), ShadowToast.getTextOfLatestToast());
        assertTrue(boundAtPortal().contains("AC0001"));
        ((TextView) list.deleteDialog.findViewById(R.id.input_password)).setText("secret");
        list.deleteDialog.findViewById(R.id.delete_confirm_ok).performClick();
        // After the correct password, the list's data must empty out and the portal must no longer
        // list AC0001.
        await("the row deleted", 20, () -> list.appliances.isEmpty());
        assertTrue(!boundAtPortal().contains("AC0001"));
    }

    @Test
    public void hotFanRowShowsItsCo2() throws Exception {
        // Added before openList, so home reads this second product too.
        data.addBoundProduct(USER, "hotfan", "Hall", "HF0001", "P2", "QR-1", "CN:44:3", "home");
        // 1 × 256 + 144 = 400, which is why the row is expected to read 400 ppm.
        ApplianceListActivity list = openList("hotfan"); // the stand-in's fan: 22 degrees, CO2 1 * 256 + 144
        await("its CO2 on the row", 20, () -> "400 ppm".equals(((TextView) list.applianceListView.getChildAt(0)
                .findViewById(R.id.appliance_item_show_room_temperature)).getText().toString()));
    }

    @Test
    public void aRowOpensItsControlScreenWhereARenameReachesThePortalAndTheRow() throws Exception {
        // Taps grid tile 0, then list row 0, renames the appliance on its control screen, and goes
        // back. The waits give the screens time to load.
        host.run(new ArrayDeque<>(Arrays.asList("item:gridview=0", "wait:8", "item:appliance_listview=0", "wait:8",
                "click:airconset_title_photo_image", "click:change_nike_name_btn", "type:input_nikename=Den",
                "click:change_name_confirm_btn", "wait:3", "back"))); // stored login: home, its aircon tile, the list
        assertTrue(host.shownScreens.toString(), host.shownScreens.contains(AirconSettingActivity.class.getName()));
        assertEquals(ApplianceListActivity.class, host.current().getClass());
        assertTrue(host.lastTexts.toString(), host.lastTexts.contains("Den"));
        // The new alias must reach both the list's texts and the portal's record.
        assertTrue(boundAtPortal().contains("alias=\"Den\""));
    }

    @Test
    public void moduleVersionOfferedOnTheListReachesTheRelayWithItsFileAndItsSuccessShows() throws Exception {
        Map<String, String> offer = new HashMap<>(); // the portal's answer for the stand-in's module version 1.0.0
        offer.put("app_id", "1.0.0");
        offer.put("app_os", "app_m001_4004_ota");
        offer.put("app_version", "1.0.1");
        offer.put("storge_path", "http://portal.example:6819/files/module-1.0.1.bin");
        offer.put("note", "4096"); // the file's size
        offer.put("remark", "5F3A"); // and crc
        data.addRow("versions", offer);
        ApplianceListActivity list = openList("aircon");
        String offered = list.getString(R.string.module_upgrade_offer, "1.0.1");
        // Waits up to 60 s for the latest dialog to be showing with the offer text formatted with
        // 1.0.1.
        await("the offer on the list", 60, () -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            TextView tip = shown == null || !shown.isShowing() ? null : shown.findViewById(R.id.dialog_tip);
            return tip != null && offered.contentEquals(tip.getText());
        });
        host.proceed("click:confirm");
        // The confirmed upgrade hands the module the note, the remark and the storge_path, joined
        // by commas.
        assertEquals("4096,5F3A,http://portal.example:6819/files/module-1.0.1.bin", standIn.getModuleSetting("UPGRADE"));
        await("the success", 20, () -> list.getString(R.string.module_upgrade_succeed).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void scannedCodesReturnToTheBindingScreen() throws Exception {
        BindingActivity a = (BindingActivity) host.run(new Intent(app, BindingActivity.class), new ArrayDeque<>());
        // Jumps straight to step 4, where the scan button lives.
        a.setLayout(4);
        String model = "AKKFR35GW12345ABCDEFGHI"; // a model's bar code fills the model field
        scan(new Code128Writer().encode(model, BarcodeFormat.CODE_128, 400, 80));
        assertEquals(model, a.applianceModelInput.getText().toString());
        // an appliance's QR code (te-id=<21-character id>) gives the appliance id
        scan(new QRCodeWriter().encode("te-id=" + MODULE.toLowerCase(),
                BarcodeFormat.QR_CODE, 200, 200));
        // The QR text carries the id in lower case, but the screen must hold it in upper case.
        assertEquals(MODULE, a.applianceId);
    }

    /** The user taps "scan" and the camera shows the code: the scanner screen's result goes back to binding. */
    private void scan(BitMatrix code) throws Exception {
        BarCodeZbarActivity scan = (BarCodeZbarActivity) host.proceed("click:button_scan_bar_code");
        Camera camera = Camera.open();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // width × height × 3 / 2 is the size of a 4:2:0 preview frame: a full luma plane plus half
        // as much chroma.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // All bytes start at 0xFF, so the frame is white, and each dark module of the code is set
        // to 0 in the luma plane.
        Arrays.fill(frame, (byte) 0xFF);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // The code is drawn from the left edge and centred vertically; for example, an
                // 80-pixel code in a 480-pixel-high preview starts at row 200.
                if (code.get(x, y)) frame[(y + (size.height - code.getHeight()) / 2) * size.width + x] = 0;
            }
        }
        ((ZBarFragment) scan.getSupportFragmentManager()
                .findFragmentById(R.id.scan_fragment)).getScanner().onPreviewFrame(frame, camera);
        // A decoded code must close the scanner and bring BindingActivity back.
        assertEquals(BindingActivity.class, host.proceed().getClass());
    }
}
