package com.sd.android.livehome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.dorvadex.android.livehome.activity.GuideActivity;
import com.dorvadex.android.livehome.activity.HomeActivity;
import com.dorvadex.android.livehome.activity.LoginActivity;
import com.dorvadex.android.livehome.data.SettingsStore;

import java.util.ArrayDeque;
import java.util.Arrays;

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

    @After
    public void stopPortal() {
        if (portal != null) portal.stop();
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastButtonOpensLogin() throws Exception {
        AppLauncher host = new AppLauncher();
        Activity last = host.run(new ArrayDeque<>(Arrays.asList("swipe", "swipe", "swipe", "swipe",
                "click:guide_five_bnt")));
        assertTrue(host.shownScreens.contains(GuideActivity.class.getName()));
        assertEquals(LoginActivity.class, last.getClass());
    }

    @Test
    public void storedLoginOpensHomeListingThePortalsApplianceTypes() throws Exception {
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
        context.getSharedPreferences("WelCome", Context.MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();

        AppLauncher host = new AppLauncher();
        Activity last = host.run(new ArrayDeque<>());
        assertEquals(HomeActivity.class, last.getClass());
        assertTrue(host.lastTexts.toString(), host.lastTexts.containsAll(Arrays.asList("空调", "暖风机")));
        assertTrue(host.lastTexts.toString(), !host.lastTexts.contains("空气净化器"));
    }
}
