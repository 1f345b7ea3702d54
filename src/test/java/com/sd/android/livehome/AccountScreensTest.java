/*
 * Runs the login, register, forgotten-password, personal-info, push, logout and upgrade flows
 * through AppLauncher, scripted as click and type actions on view id names. They run against a
 * PortalServer on PortalServer.DEFAULT_PORT, started for each test from PortalData seeded with one
 * user and one bound product. Each test checks the screen the app ends on, the toast or dialog it
 * showed, and what SettingsStore holds afterwards. To check what the portal now stores, a test
 * sends a login request straight to the portal.
 */
package com.sd.android.livehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dorvadex.android.livehome.activity.HomeActivity;
import com.dorvadex.android.livehome.activity.LoginActivity;
import com.dorvadex.android.livehome.activity.PersonInfoActivity;
import com.dorvadex.android.livehome.activity.RegisterActivity;
import com.dorvadex.android.livehome.activity.UpgradeActivity;
import com.dorvadex.android.livehome.data.SettingsStore;
import com.dorvadex.android.livehome.pushinfo.PushinfoActivity;
import com.dorvadex.android.livehome.session.UserSession2;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portalstub.PortalData;
import portalstub.PortalServer;

/** The account, home-menu and upgrade jobs, done through the screens against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The portal's tables: seeded in startPortal and extended by addVersionRow before the app
     * runs.
     */
    private final PortalData data = new PortalData();
    /**
     * Used both to store the login before a run and to read what the app stored after it.
     */
    private final SettingsStore settings = new SettingsStore(context);
    private PortalServer portal;

    @Before
    public void startPortal() throws Exception {
        // UserSession2's instance is reached statically, so it may still hold the previous test's
        // session; it may also be null, hence the check.
        if (UserSession2.getInstance() != null) UserSession2.getInstance().clear(); // a fresh app process
        data.addUser("bob", "secret", "13800000000", "bob@home.example");
        data.addBoundProduct("bob", "aircon", "Living", "AC0001", "P1", "KFR-35", "CN:44:3", "home");
        // JUnit builds a new test object for each test, so the data and server are fresh each
        // time; stopPortal frees the port for the next test.
        portal = new PortalServer(data, null, PortalServer.DEFAULT_PORT).start();
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /**
     * Kept so that a test can read shownScreens and lastTexts, or call proceed, after the run
     * returns.
     */
    private AppLauncher host;

    private Activity run(Class<? extends Activity> first, String... actions) throws Exception {
        host = new AppLauncher();
        // Starts from the named activity with no stored login, unlike runLoggedIn.
        return host.run(new Intent(context, first), new ArrayDeque<>(Arrays.asList(actions)));
    }

    /** The app as started with bob's login stored, from its launcher (home screen), then the actions. */
    private Activity runLoggedIn(String... actions) throws Exception {
        settings.setUserName("bob");
        settings.setPassword("secret");
        settings.setLoggedIn(true);
        context.getSharedPreferences("WelCome", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
        host = new AppLauncher();
        // Starts from the manifest's launcher activity rather than a named screen.
        return host.run(new ArrayDeque<>(Arrays.asList(actions)));
    }

    /** The portal's answer to a login of that user (its row's attributes, or the failure). */
    private String portalLogin(String name, String password) {
        // The tests search the answer text for attribute values, such as the email, to see what
        // the portal stored.
        return portal.answer("<clientrequest><service business=\"bossuserserv\" function=\"login\"/><requestinfo>"
                + "<information boss_user_id=\"" + name + "\" passwd=\"" + password + "\"/></requestinfo></clientrequest>");
    }

    @Test
    public void registerCreatesTheUserAtThePortalAndReturnsToLogin() throws Exception {
        // Each action waits until its view is shown, so typing happens on the register screen that
        // the first click opens.
        Activity last = run(LoginActivity.class, "click:login_register_text",
                "type:register_username_edit=alice1", "type:register_password_edit=pass123",
                "type:register_confirm_password_edit=pass123", "type:register_phone_email_edit=alice@home.example",
                "click:register_checkBox", "click:register_nextstep_bt");
        assertTrue(host.shownScreens.contains(RegisterActivity.class.getName()));
        // Ending on LoginActivity shows that the register screen finished and the host went back
        // to the screen beneath.
        assertEquals(LoginActivity.class, last.getClass());
        // A portal login with the new name and password carries the typed email, so the account
        // was created with it.
        assertTrue(portalLogin("alice1", "pass123").contains("email=\"alice@home.example\""));
    }

    @Test
    public void wrongPasswordShowsThePortalsErrorAndStaysOnLogin() throws Exception {
        Activity last = run(LoginActivity.class, "type:login_username_edit=bob",
                "type:login_password_edit=wrong99", "click:login_enter_but");
        assertEquals(LoginActivity.class, last.getClass());
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the stored logged-in flag unset.
        assertFalse(settings.isLoggedIn());
    }

    @Test
    public void forgotPasswordShowsThePasswordThePortalHolds() throws Exception {
        run(LoginActivity.class, "click:login_forget_password_text", "type:forgetpassword_username_edit=bob",
                "type:forgetpassword_cellphone_edit=13800000000", "click:forgetpassword_enter_bt");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The password comes from the result view inside the dialog the screen shows.
        assertEquals("secret", ((TextView) dialog.findViewById(R.id.reset_password_result)).getText().toString());
    }

    @Test
    public void personInfoChangesThePasswordAndTheContactAtThePortal() throws Exception {
        // In the first attempt the contact is neither a phone number nor an email address, while
        // the passwords are valid.
        Activity info = runLoggedIn("click:personal_info_layout", "click:personinfo_change_password_layout",
                "type:personinfo_mobile_email_edit=bob-at-home",
                "type:person_information_old_password_edit=secret",
                "type:person_information_new_password_edit=fresh77",
                "type:person_information_confirmed_password_edit=fresh77", "click:personinfo_enter_button");
        assertEquals(1, ShadowToast.shownToastCount()); // an invalid contact: its own message only
        assertEquals(info.getString(R.string.error_invalid_user_email), ShadowToast.getTextOfLatestToast());
        // proceed continues on the same host and front screen, so the typed passwords stay and
        // only the contact is corrected before the second submit.
        Activity last = host.proceed("type:personinfo_mobile_email_edit=bob@new.example", "click:personinfo_enter_button");
        assertTrue(host.shownScreens.contains(PersonInfoActivity.class.getName()));
        assertEquals(HomeActivity.class, last.getClass()); // the screen closed on success, home shows again
        // A portal login with the new password returns the new email, so both changes reached the
        // portal.
        assertTrue(portalLogin("bob", "fresh77").contains("email=\"bob@new.example\""));
        assertEquals("bob", settings.getUserName());
        // Locally, the user name is unchanged and the stored email follows the portal.
        assertEquals("bob@new.example", settings.getEmail());
    }

    @Test
    public void pushScreenFromTheHomeMenuStoresTheChoice() throws Exception {
        // The flag is read first so the test holds whatever the default is; one click on the
        // switch must flip it.
        boolean before = settings.isPushEnabled();
        Activity last = runLoggedIn("click:push_info_services_layout", "click:pushinfo_switch_check");
        assertEquals(PushinfoActivity.class, last.getClass());
        assertEquals(!before, settings.isPushEnabled());
    }

    @Test
    public void logoutReturnsToLoginAndForgetsTheStoredLogin() throws Exception {
        Activity last = runLoggedIn("click:exitLogin");
        // The home screen was shown before the logout click took the app back to login.
        assertTrue(host.shownScreens.contains(HomeActivity.class.getName()));
        assertEquals(LoginActivity.class, last.getClass());
        assertFalse(settings.isLoggedIn());
    }

    /**
     * Adds a row to the portal's "versions" table; the tests below pass "0" for an optional
     * upgrade and "1" for a forced one.
     */
    private void addVersionRow(String isUpdate) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("app_id", "0");
        row.put("app_os", "app_kelong_android");
        row.put("app_version", "1.1");
        row.put("version_comment", "faster start");
        row.put("release_date", "2026-12-01");
        row.put("storge_path", "http://portal.example:6819/files/SmartHome.apk");
        row.put("is_update", isUpdate);
        data.addRow("versions", row);
    }

    @Test
    public void upgradeFindsTheNewerVersionAtThePortal() throws Exception {
        addVersionRow("0");
        Activity last = runLoggedIn("click:app_upgrade");
        assertEquals(UpgradeActivity.class, last.getClass());
        // lastTexts is the failure message, so a failed check shows what was on screen; the last
        // text listed is the label whose absence the forced-upgrade test checks.
        assertTrue(host.lastTexts.toString(),
                host.lastTexts.containsAll(Arrays.asList("1.1", "faster start", "2026-12-01", "暂不升级")));
    }

    @Test
    public void aForcedUpgradeIsAskedOnStartAndOffersNoWayOut() throws Exception {
        addVersionRow("1");
        // With no actions, the app runs until it is quiet, leaving the prompt it shows on start.
        runLoggedIn();
        // The prompt's confirm button opens the upgrade screen.
        Activity upgrade = host.proceed("click:confirm");
        assertEquals(UpgradeActivity.class, upgrade.getClass());
        assertFalse(host.lastTexts.toString(), host.lastTexts.contains("暂不升级"));
    }
}
