/*
 * Opens AirconSettingActivity through AppLauncher the way the appliance list does, against an
 * ApplianceStandIn holding the default appliances on module port 8888. Each test drives taps,
 * drags and child screens, then checks both the appliance's numbered status fields and what the
 * screen shows. A typical test changes the appliance with apply, taps the refresh title, and waits
 * for the temperature text to show the new value as proof that the next status has arrived. The
 * screen's workers run on their own threads, so every wait both runs the main looper and sleeps in
 * real time. setUp and tearDown reset the static state between tests: the store singletons, the
 * service's connections and the static thermostat.
 */
package com.dorvadex.android.livehome.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import appliancestub.ApplianceStandIn;

import com.dorvadex.android.livehome.data.ApplianceDatabase;
import com.dorvadex.android.livehome.t.WifiHelper;
import com.sd.android.livehome.AppLauncher;
import com.sd.android.livehome.R;
import com.sd.android.livehome.appliance.SBoxDevicesService;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The air-conditioner screens, opened as the appliance list opens them, against the appliance stand-in (AC0001). */
@RunWith(RobolectricTestRunner.class)
public class AirconScreensTest {
	private ApplianceStandIn standIn;
	private AppLauncher host;

	@Before
	public void setUp() throws Exception {
		// Reflection nulls the static instance fields, so each test's application builds its own
		// WifiHelper and ApplianceDatabase.
		for (Class<?> c : new Class<?>[] { WifiHelper.class, ApplianceDatabase.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		standIn = new ApplianceStandIn(ApplianceStandIn.defaultAppliances());
		standIn.start(8888, 0, 0); // the module port the screen connects to
		host = new AppLauncher();
	}

	@After
	public void tearDown() {
		// The service's binder is fetched through onBind(null) so that updates stop and
		// connections close before the appliance goes away.
		SBoxDevicesService.LocalBinder binder = (SBoxDevicesService.LocalBinder) host.service(SBoxDevicesService.class).onBind(null);
		binder.stopUpdate();
		binder.disconnectAll();
		// open waits for thermostat to become non-null, so without this reset the next test's open
		// would return before that test's first status.
		AirconSettingActivity.thermostat = null;
		standIn.stop();
	}

	/** Opens the screen with the extras ApplianceListActivity.openApplianceControl puts, doing the user's actions. */
	private AirconSettingActivity open(String... actions) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AirconSettingActivity.class)
				.putExtra("appliance_id", "AC0001").putExtra("control_type", "local")
				.putExtra("appliance_model", "KFR35GW").putExtra("appliance_ip", "127.0.0.1")
				.putExtra("position", 0).putExtra("offline", false);
		// The host consumes the queued actions, in order, as the screen runs.
		Activity shown = host.run(intent, new ArrayDeque<>(Arrays.asList(actions)));
		await("the appliance's first status", () -> AirconSettingActivity.thermostat != null);
		return (AirconSettingActivity) shown;
	}

	private static void await(String what, Callable<Boolean> condition) throws Exception {
		// Runs up to 300 rounds, each advancing the main looper's clock by 100 ms and sleeping 50
		// ms. That gives at most 30 s of looper time and at least 15 s of real time before the
		// final assertion, which names the awaited thing.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(what, condition.call());
	}

	@Test
	public void openingConnectsAndShowsTheAppliancesStatus() throws Exception {
		// Set before open, so the first status already carries 23.
		standIn.get("AC0001").apply("KTWD", new String[] { "23", "1" });
		standIn.get("AC0001").apply("KTHFM", new String[] { "1", "0", "0" }); // left-right: sweep
		final AirconSettingActivity screen = open();
		await("the set temperature on the screen", () -> "23".equals(screen.tempText.getText().toString()));
		// No power command has been sent, so the power label shows the bedroom_one_close string.
		assertEquals(screen.getString(R.string.bedroom_one_close), screen.powerText.getText().toString());
		assertEquals("sweep", tapRow(screen, R.id.airconsetting_wind_direct_left_and_right_layout).getIntent() // handed the left-right state
				.getStringExtra("direct_left_right_mode"));
	}

	@Test
	public void powerModeAndTemperatureReachTheApplianceAndItsNextStatusShows() throws Exception {
		final AirconSettingActivity screen = open();
		screen.powerToggle.performClick();
		screen.findViewById(R.id.heat).performClick();
		// The await labels tie status field 3 to power and field 2 to the mode.
		await("power on at the stand-in", () -> "1".equals(standIn.get("AC0001").getStatus(3)));
		await("heat at the stand-in", () -> "heat".equals(standIn.get("AC0001").getStatus(2))); // its command carries a temperature too
		await("heat on the screen", () -> "heat".equals(screen.runMode));
		View dial = screen.temperatureDial; // a finger on the window, dragged over the arc from its top to its right: 30 degrees
		int[] at = new int[2];
		dial.getLocationInWindow(at);
		// The radius is 0.42 of the dial's width, and the centre is taken in window coordinates
		// because the events go to the decor view.
		float r = dial.getWidth() * 0.42f, cx = at[0] + dial.getWidth() / 2f, cy = at[1] + dial.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 24; i++) { // twice: a drag is no page fling either
			// With k = min(i % 12, 10), the angle is 9k − 90 degrees. k = 0 gives −90 degrees, the
			// top of the dial because y grows downward, and k = 10 gives 0 degrees, the right.
			// Each drag is 12 events: DOWN at k = 0, MOVEs for k = 1 to 10, and UP at the 12th
			// event, still at k = 10.
			double a = Math.toRadians(9 * Math.min(i % 12, 10) - 90);
			// The second drag's down time is 300 ms after the first, and each event time is 20 ms
			// after the previous one.
			screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t + 300 * (i / 12), t + 20 * i, i % 12 == 0
					? MotionEvent.ACTION_DOWN : i % 12 == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), 0));
			shadowOf(Looper.getMainLooper()).idle(); // each value sent (on a thread of its own) before the next
			Thread.sleep(50);
		}
		// Field 5 must end at 30, the value the top-to-right drag is expected to set.
		await("30 degrees at the stand-in", () -> "30".equals(standIn.get("AC0001").getStatus(5)));
		standIn.get("AC0001").apply("KTWD", new String[] { "19", "1" }); // the next status also carries this
		screen.findViewById(R.id.airconset_title_manual_refresh).performClick();
		await("the next status on the screen", () -> "19".equals(screen.tempText.getText().toString()));
		assertTrue(screen.powerToggle.isChecked());
		assertEquals(screen.getString(R.string.bedroom_one_open), screen.powerText.getText().toString());
		assertEquals("heat", screen.runMode);
		assertEquals(0, ((ViewFlipper) screen.findViewById(R.id.viewFlipper)).getDisplayedChild()); // no page fling
	}

	@Test
	public void efficientDualModeCleanSmokeAndLedStayOnAfterTheNextStatus() throws Exception {
		final AirconSettingActivity screen = open();
		// Power goes first, and each tap's messages are handled before the next tap.
		for (ToggleButton toggle : new ToggleButton[] { screen.powerToggle, screen.efficientToggle, screen.dualModeToggle, screen.cleanSmokeToggle, screen.ledToggle }) {
			toggle.performClick(); // one tap after another, the screen's messages handled in between
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The four feature toggles map to status fields 32, 33, 41 and 42, each expected to be 1.
		await("the four on at the stand-in", () -> "1".equals(standIn.get("AC0001").getStatus(32)) && "1".equals(standIn.get("AC0001")
				.getStatus(33)) && "1".equals(standIn.get("AC0001").getStatus(41)) && "1".equals(standIn.get("AC0001").getStatus(42)));
		standIn.get("AC0001").apply("KTWD", new String[] { "22", "1" });
		screen.findViewById(R.id.airconset_title_manual_refresh).performClick();
		await("the next status", () -> "22".equals(screen.tempText.getText().toString()));
		// The next status must leave the four toggles checked instead of resetting them.
		assertTrue(screen.efficientToggle.isChecked() && screen.dualModeToggle.isChecked() && screen.cleanSmokeToggle.isChecked()
				&& screen.ledToggle.isChecked());
	}

	@Test
	public void savingRowShowsOnceTheApplianceReportsTheFunction() throws Exception {
		final AirconSettingActivity screen = open(); // the stand-in reports every function, saving too
		screen.powerToggle.performClick(); // the screen lays out its rows again
		// Checked at once, with no wait, because the power tap's relayout already shows the row.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_function_saving).getVisibility());
	}

	@Test
	public void sleepModeChosenOnItsScreenIsSentAndShown() throws Exception {
		final AirconSettingActivity screen = open();
		screen.powerToggle.performClick();
		// The sleep row becomes visible only with a status that follows power on.
		await("the next status", () -> screen.findViewById(R.id.airconsetting_sleep_mode_layout).getVisibility() == View.VISIBLE);
		assertTrue(tapRow(screen, R.id.airconsetting_sleep_mode_layout) instanceof FourSleepModeActivity);
		// Picking the option on FourSleepModeActivity returns to this same screen; field 1 is then
		// expected to read aged, and the label to show sleep_two.
		assertEquals(screen, host.proceed("click:re_sleep_mode_old"));
		await("aged sleep at the stand-in", () -> "aged".equals(standIn.get("AC0001").getStatus(1)));
		standIn.get("AC0001").apply("KTWD", new String[] { "25", "1" });
		screen.findViewById(R.id.airconset_title_manual_refresh).performClick();
		await("the next status", () -> "25".equals(screen.tempText.getText().toString()));
		assertEquals(screen.getString(R.string.sleep_two),
				((TextView) screen.findViewById(R.id.airconsetting_sleep_patterns_sleeping)).getText().toString());
	}

	@Test
	public void onTimerPickedOnTheTimeScreenReachesTheApplianceAndShowsItsEndTime() throws Exception {
		final AirconSettingActivity screen = open();
		screen.powerToggle.performClick();
		await("power on at the stand-in", () -> "1".equals(standIn.get("AC0001").getStatus(3)));
		TimeActivity time = (TimeActivity) tapRow(screen, R.id.airconsetting_open_timing_layout);
		Calendar now = Calendar.getInstance();
		// Drags a quarter of the way across the hour wheel, 300 px upward.
		AppLauncher.finger(time.hourWheel, time.hourWheel.getWidth() / 4f, time.hourWheel.getHeight() / 2f, -300, 0); // dragged up: a later hour
		final int picked = time.hourWheel.getCurrentItem() * 60 + time.minuteWheel.getCurrentItem();
		// Minutes from now until the picked time, wrapped to one day. For example, at 22:50 (1370)
		// with 01:15 picked (75), the result is (75 − 1370 + 1440) % 1440 = 145; adding 1440 keeps
		// the value non-negative before the modulo.
		final int left = (picked - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE) + 1440) % 1440;
		assertEquals(screen, host.proceed("click:clocksetting_toggle", "click:timer_ok"));
		// Field 18 must be 1, and fields 19 and 20, read as hours and minutes, must total the
		// minutes left, or one less if a minute turned in between.
		await("the time left at the stand-in (or a minute less)", () -> "1".equals(standIn.get("AC0001").getStatus(18))
				&& Arrays.asList(left, left - 1).contains(Integer.parseInt(standIn.get("AC0001").getStatus(19)) * 60
						+ Integer.parseInt(standIn.get("AC0001").getStatus(20))));
		standIn.get("AC0001").apply("KTWD", new String[] { "21", "1" });
		screen.findViewById(R.id.airconset_title_manual_refresh).performClick();
		await("the next status", () -> "21".equals(screen.tempText.getText().toString()));
		String shown = ((TextView) screen.findViewById(R.id.airconsetting_timing_show_hour)).getText().toString();
		// For example, a pick of 00:00 (0) gives (0 + 1439) % 1440 = 1439, shown as 23:59.
		int early = (picked + 1439) % 1440; // a minute turned between the pick and the status
		assertTrue(shown, shown.equals(String.format("%02d:%02d", picked / 60, picked % 60))
				|| shown.equals(String.format("%02d:%02d", early / 60, early % 60)));
	}

	@Test
	public void backFromAChildScreenTheScreenKeepsItsStatus() throws Exception {
		final AirconSettingActivity screen = open();
		assertTrue(tapRow(screen, R.id.airconsetting_open_timing_layout) instanceof TimeActivity);
		assertEquals(screen, host.proceed("back", "wait:60"));
		standIn.get("AC0001").apply("KTWD", new String[] { "22", "1" });
		// No refresh is tapped here, so the new value must reach the screen through its own status
		// updates after coming back.
		await("the next status on the screen", () -> "22".equals(screen.tempText.getText().toString()));
		assertFalse(screen.isFinishing());
	}

	@Test
	public void selfExaminationRunsAndReturnsItsResult() throws Exception {
		final AirconSettingActivity screen = open();
		screen.powerToggle.performClick();
		final AppalianceExmineActivity exam = (AppalianceExmineActivity) host.proceed("click:appliance_exmine_btn");
		await("the examination finishes", () -> exam.isFinished);
		assertEquals("0", exam.errorCountText.getText().toString());
		// Cleared first, so the assertion proves the finish button sets it.
		screen.examineDone = false;
		assertEquals(screen, host.proceed("click:exmine_finish_button"));
		assertTrue(screen.examineDone);
	}

	@Test
	public void apOnlineSwitchConfirmedChangesTheModulesModeAndARefusalShows() throws Exception {
		final AirconSettingActivity screen = open();
		// on the second page; a module not yet given a router and a cloud address refuses
		host.proceed("swipe", "click:ap_online_mode_switch_toggle", "click:confirm");
		// The first attempt must be refused with the error_changeto_online toast, and the toggle
		// stays unchecked.
		assertEquals(screen.getString(R.string.error_changeto_online), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.apModeToggle.isChecked());
		for (String given : new String[] { "WFRT=AC0001,home,pass", "WFRS=AC0001,127.0.0.1,5820", "WFLOCAL=AC0001,1" }) {
			standIn.handleLine("AT+" + given, null); // bound offline: the module knows its router, stays local
		}
		host.proceed("click:ap_online_mode_switch_toggle", "click:confirm");
		// After the module is given these settings, a second confirm sets WFSTA to 1, and the
		// success tip appears among the host's texts.
		assertEquals("1", standIn.getModuleSetting("WFSTA")); // online
		assertTrue(host.lastTexts.toString(), host.lastTexts.contains(screen.getString(R.string.switchToOnlineSucceedTips)));
	}

	/** Shows the second page (the rows) and taps the row; returns the screen that the host then shows. */
	private Activity tapRow(AirconSettingActivity screen, int row) throws Exception {
		((ViewFlipper) screen.findViewById(R.id.viewFlipper)).setDisplayedChild(1);
		// Idles so the flipper's page change is laid out before the row is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View view = screen.findViewById(row);
		// A touch with zero drag taps the row a quarter of the way across it.
		AppLauncher.finger(view, view.getWidth() / 4f, view.getHeight() / 2f, 0, 0);
		return host.proceed();
	}
}
