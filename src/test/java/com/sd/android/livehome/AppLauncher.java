/*
 * Drives the app by polling: each loop step runs one second of main-looper time, then starts the
 * services the app asked for, joins a network it enabled, logs new toasts and pushes or pops
 * activities. Only after a step that changed nothing does the next queued user action run. The
 * back stack, the request codes and the last closed activity are the shared state, and only
 * startActivity and closeFinished change them. startPhone must run before the first activity so
 * that Wi-Fi, storage and service bindings are in place, which run does. Tests call run, then
 * proceed, and read shownScreens and lastTexts, which show refreshes for every screen it draws.
 */
package com.sd.android.livehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The app's host under Robolectric: it does what Android does for the app and no more. It starts the launcher
 * activity that the manifest names, starts each activity that the app asks for in turn and keeps them as a back
 * stack (a finished screen hands its result to the one that started it for a result, which shows again), creates
 * the services that the app starts and binds and hands their binders to the connections, and lets the main looper
 * run the app's delayed posts. As a phone, it is on the Wi-Fi network -Dlauncher.wifi.ssid (default "home"), with
 * that network and those in -Dlauncher.wifi.networks (comma-separated) in range, joins a network that the app
 * enables, and has its external storage mounted. For each screen shown it prints the activity's name and visible
 * texts (and a toast's) and writes its picture to target/screens/. Not a test: the plain test command leaves it
 * out; the README gives its command.
 *
 * The user's part is given as -Dlauncher.actions, a comma-separated list done in turn once the app is idle:
 * {@code swipe} (the screen's pager to its next page, or a fling to its flipper's next page),
 * {@code type:<view id name>=<text>}, {@code click:<view id name>} (its click), {@code tap:<view id name>} (a finger
 * on it), {@code item:<view id name>=<position>} (a tap on that row or tile of a list or grid),
 * {@code hold:<view id name>=<position>} (a long press on it; {@code hold:<view id name>}, on the view),
 * {@code back} (the back key) or {@code wait:<seconds>}.
 * A showing dialog is looked in first. The user waits while a dialog that offers nothing to do shows, or until
 * the named view (and row) is on the screen. The host stops after -Dlauncher.seconds quiet steps (default 6) with
 * nothing left to do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The back stack, the front screen last. */
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    /** The request code each screen was started with for a result by the one beneath it. */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * One instance per service declared in the manifest, created in registerServices and looked up
     * by class in startServices and service.
     */
    private final List<Service> serviceObjects = new ArrayList<>();
    /**
     * The last activity taken off the stack, so current still has an answer after the app has
     * closed.
     */
    private Activity last;
    /**
     * Numbers the PNG files so they sort in the order the screens were shown.
     */
    private int screenCount;
    private boolean phoneStarted;
    /**
     * The toast count already printed; phoneSecond prints only when the shadow's count goes above
     * it.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        // When run as a JUnit test, the actions come from the launcher.actions system property.
        run(new ArrayDeque<>(actions()));
    }

    /** Runs the app from its launcher activity through the given user actions; returns the last screen. */
    public Activity run(Deque<String> actions) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // setClassName gives the intent an explicit component, so startActivity does not resolve
        // it again.
        return run(main.setClassName(app, launcher.activityInfo.name), actions);
    }

    /** Runs the app from the screen that the intent names, as another app or a notification would open it. */
    public Activity run(Intent first, Deque<String> actions) throws Exception {
        // Only the first call sets the phone up, so a second run on the same host keeps its
        // network and services.
        startPhone();
        startActivity(first, null);
        return loop(actions);
    }

    /** Goes on from the front screen with more of the user's actions; returns the front screen then. */
    public Activity proceed(String... actions) throws Exception {
        return loop(new ArrayDeque<>(Arrays.asList(actions)));
    }

    /** The front screen (the last one shown once the app has closed). */
    public Activity current() {
        return shown.isEmpty() ? last : shown.get(shown.size() - 1).get();
    }

    private Activity loop(Deque<String> actions) throws Exception {
        int quietSteps = 0;
        // Keeps going while a screen is open and either fewer than launcher.seconds quiet steps
        // have passed, or actions remain and fewer than 30 have passed. With the default 6 and
        // actions pending, the loop waits up to 30 quiet steps for the app to become ready.
        while ((quietSteps < Integer.getInteger("launcher.seconds", 6) || !actions.isEmpty() && quietSteps < 30)
                && !shown.isEmpty()) {
            // Any change the app makes resets the quiet count, so the user acts only once the app
            // has settled.
            if (phoneSecond()) {
                quietSteps = 0;
            } else if (!actions.isEmpty() && quietSteps >= 1 && (ready(current(), actions.peek()) || quietSteps >= 20)) {
                act(current(), actions.poll());
                show(current());
                quietSteps = 0;
            } else {
                // Real time passes too, so that work off the looper, such as socket replies and
                // sender threads, can finish.
                Thread.sleep(300);
                quietSteps++;
            }
        }
        if (!shown.isEmpty()) show(current());
        return current();
    }

    /**
     * A second of the app's time on the main looper, with the phone's part: the services it starts, the network it
     * enables, what a toast says, and the screens it opens or closes (true when it did).
     */
    private boolean phoneSecond() throws Exception {
        // idleFor moves the looper's clock on by a second and runs every post due by then, delayed
        // ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        startServices();
        joinEnabledNetwork();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        // closeFinished runs only when no start was pending, so a start and a finish in the same
        // second are handled on two steps.
        return startRequested() || closeFinished();
    }

    private static List<String> actions() {
        List<String> list = new ArrayList<>();
        // An empty property splits into one empty string, which the trim check drops.
        for (String a : System.getProperty("launcher.actions", "").split(",")) {
            if (!a.trim().isEmpty()) list.add(a.trim());
        }
        return list;
    }

    /** What a phone has before the app starts: Wi-Fi, storage, and the app's services ready to be reached. */
    public void startPhone() throws Exception {
        if (phoneStarted) return;
        phoneStarted = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String ssid = System.getProperty("launcher.wifi.ssid", "home");
        List<ScanResult> inRange = new ArrayList<>();
        // The connected network comes first and so gets BSSID 02:00:00:00:00:01; for ssid "home"
        // and networks "a,b", the BSSIDs end 01, 02 and 03.
        for (String name : (ssid + "," + System.getProperty("launcher.wifi.networks", "")).split(",")) {
            if (!name.trim().isEmpty()) inRange.add(ShadowScanResult.newInstance(name.trim(),
                    String.format("02:00:00:00:00:%02x", inRange.size() + 1),
                    name.trim().equals(ssid) ? "[WPA2-PSK][ESS]" : "[ESS]", -40, 2412));
        }
        WifiManager wifi = wifi();
        wifi.setWifiEnabled(true);
        shadowOf(wifi).setScanResults(inRange);
        // An empty ssid property starts the phone off Wi-Fi.
        if (ssid.isEmpty()) {
            setWifi(null);
        } else {
            WifiConfiguration known = new WifiConfiguration();
            known.SSID = "\"" + ssid + "\"";
            int id = wifi.addNetwork(known);
            // This records the network as last enabled, and joinEnabledNetwork sees the connection
            // already on it, so it is not joined again.
            wifi.enableNetwork(id, true);
            connect(ssid, id);
        }
        registerServices();
    }

    private WifiManager wifi() {
        return (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    }

    /** Puts the phone on that Wi-Fi network (null: off Wi-Fi), as ConnectivityManager tells and broadcasts it. */
    public void setWifi(String ssid) throws Exception {
        int networkId = -1;
        List<WifiConfiguration> known = wifi().getConfiguredNetworks();
        // A null list is treated as no known networks; when nothing matches, the network id stays
        // -1.
        for (WifiConfiguration c : known == null ? new ArrayList<WifiConfiguration>() : known) {
            if (c.SSID != null && c.SSID.equals("\"" + ssid + "\"")) networkId = c.networkId;
        }
        connect(ssid, networkId);
    }

    private void connect(String ssid, int networkId) throws Exception {
        NetworkInfo.State state = ssid != null ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(ssid != null ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
        // Mobile data is always disconnected, so Wi-Fi is the only network the app can see.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
            shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
            // The phone's Wi-Fi address is loopback, the same machine that the tests' servers run
            // on.
            shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
            shadowOf(info).setNetworkId(networkId);
        }
        shadowOf(wifi()).setConnectionInfo(info);
        // Both broadcasts carry the Wi-Fi NetworkInfo as "networkInfo", so a receiver of either
        // action sees the new state.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra("networkInfo", wifi));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo", wifi));
    }

    /** The phone joins the network that the app last enabled, when it is in range, as Android does. */
    public void joinEnabledNetwork() throws Exception {
        WifiManager wifi = wifi();
        Pair<Integer, Boolean> enabled = shadowOf(wifi).getLastEnabledNetwork();
        // When nothing was enabled, or the phone is already on that network, nothing happens,
        // which keeps this from reconnecting every second.
        if (enabled == null || wifi.getConnectionInfo().getNetworkId() == enabled.first) return;
        WifiConfiguration config = shadowOf(wifi).getWifiConfiguration(enabled.first);
        if (config == null || config.SSID == null) return;
        String ssid = config.SSID.replace("\"", ""); // WifiConfiguration quotes it
        // Joins only a network among the scan results set in startPhone; otherwise the enable has
        // no effect and is checked again next second.
        for (ScanResult r : wifi.getScanResults()) {
            if (r.SSID.equals(ssid)) {
                System.out.println("[host] joined " + ssid);
                connect(ssid, enabled.first);
                return;
            }
        }
    }

    /** Services are created as the app reaches them and their binders handed to every connection that binds them. */
    private void registerServices() throws Exception {
        PackageManager pm = app.getPackageManager();
        // GET_SERVICES fills the services array, which is null when the manifest declares none.
        ServiceInfo[] services = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        if (services == null) return;
        for (ServiceInfo info : services) {
            Class<?> cls = Class.forName(info.name);
            // Each service is created once, up front, and the same object serves every later start
            // and bind.
            Service service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            ComponentName name = new ComponentName(app, cls);
            ShadowApplication shadow = shadowOf(app);
            android.os.IBinder binder = service.onBind(new Intent().setComponent(name));
            // One binder, from a single onBind call, is registered for three intent forms: the
            // explicit class, an action named after the class with the package set, and the
            // explicit class with that action.
            shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), name, binder);
            shadow.setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(info.name).setPackage(app.getPackageName()), name, binder);
            shadow.setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(app, cls).setAction(info.name), name, binder);
            serviceObjects.add(service);
        }
    }

    /** The app's service of that class, as the host created it. */
    public <T extends Service> T service(Class<T> type) {
        for (Service service : serviceObjects) {
            if (type.isInstance(service)) return type.cast(service);
        }
        return null;
    }

    private void startServices() {
        Intent intent;
        // Drains the shadow's queue of started-service intents, matching each by its component's
        // class name or, when it has no component, by an action equal to the class name.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            for (Service service : serviceObjects) {
                ComponentName c = intent.getComponent();
                String target = c != null ? c.getClassName() : intent.getAction();
                if (service.getClass().getName().equals(target)) {
                    // Every start is delivered with flags 0 and start id 1.
                    service.onStartCommand(intent, 0, 1);
                    System.out.println("[service] started " + target);
                }
            }
        }
    }

    /** Starts the screen that the front one asked for, if any; a start for a result keeps its request code. */
    private boolean startRequested() throws Exception {
        Activity front = current();
        // Both records are read on every step so that one start is not handled twice.
        ShadowActivity.IntentForResult forResult = shadowOf(front).getNextStartedActivityForResult();
        Intent next = shadowOf(front).getNextStartedActivity(); // the same start, on the other record
        if (next == null && forResult != null) next = forResult.intent;
        if (next == null) return false;
        // A plain start has a null request code, so its screen hands no result back when it
        // closes.
        startActivity(next, forResult != null ? forResult.requestCode : null);
        return true;
    }

    private void startActivity(Intent intent, Integer requestCode) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent is resolved through the package manager; one that resolves to
            // nothing is logged and dropped, leaving the stack as it was.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("[host] no activity for " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> beneath = shown.isEmpty() ? null : shown.get(shown.size() - 1);
        // Lifecycle order as on a device: the old screen pauses, setup takes the new one through
        // to resume, then the old one stops.
        if (beneath != null) beneath.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (beneath != null) beneath.stop();
        shown.add(controller);
        // Keyed by the activity object, the same object closeFinished looks up when that screen
        // finishes.
        if (requestCode != null) requestCodes.put(controller.get(), requestCode);
        // Runs what the new screen posted during its start, before it is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        show(controller.get());
    }

    /** Takes finished screens off the stack; the front one's result goes back to the screen beneath, which shows. */
    private boolean closeFinished() throws Exception {
        boolean closed = false;
        // Walks from the front down, so removing an entry does not shift the ones still to be
        // visited.
        for (int i = shown.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = shown.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) continue;
            closed = true;
            shown.remove(i);
            last = activity;
            // After removal, i < size means a screen is still above this one, so no result goes
            // back; only a screen that was at the front is paused, because only it was resumed.
            if (i < shown.size() || shown.isEmpty()) { // not the front one, or nothing beneath: it just goes
                if (i == shown.size()) controller.pause();
                controller.stop().destroy();
                continue;
            }
            controller.pause();
            ActivityController<? extends Activity> beneath = shown.get(i - 1);
            // The order Android uses: onRestart and onStart, then the result, then onResume.
            beneath.restart(); // onRestart, onStart
            // Removing the entry keeps finished activities out of the map.
            Integer requestCode = requestCodes.remove(activity);
            if (requestCode != null) {
                shadowOf(beneath.get()).internalCallDispatchActivityResult(null, requestCode,
                        shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            // Also tells the screen it is the top resumed activity again.
            beneath.resume().topActivityResumed(true);
            controller.stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[host] back to " + beneath.get().getClass().getName());
            show(beneath.get());
        }
        return closed;
    }

    /** The user's action on the front screen, or on its dialog when one shows. */
    private void act(Activity activity, String action) throws Exception {
        System.out.println("[user] " + action);
        Dialog dialog = dialogOf(activity);
        // The dialog's window is searched first; view falls back to the activity's window.
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        if (action.equals("swipe")) {
            ViewPager pager = find(root, ViewPager.class);
            // Without smooth scrolling the pager moves at once; with no pager, the fling goes to
            // the first ViewAnimator found, or across the whole window when there is none.
            if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            else fling(root, find(root, android.widget.ViewAnimator.class));
        } else if (action.startsWith("wait:")) {
            // For example, "wait:3" runs three phone seconds, with a 300 ms real pause after each.
            for (int i = 0; i < Integer.parseInt(action.substring(5)); i++) {
                phoneSecond(); // the phone goes on while the user waits
                Thread.sleep(300);
            }
        } else if (action.equals("back")) {
            // Both down and up are sent, as a real key press does; the root is the activity's own
            // decor view only when no dialog shows.
            for (int type : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
                KeyEvent key = new KeyEvent(type, KeyEvent.KEYCODE_BACK);
                if (root == activity.getWindow().getDecorView()) activity.dispatchKeyEvent(key);
                else dialog.dispatchKeyEvent(key);
            }
        } else {
            // The limit of 2 keeps any later '=' in the text, so "type:x=a=b" types "a=b"; an
            // action with no '=' gives a one-element array.
            String[] idAndText = action.substring(action.indexOf(':') + 1).split("=", 2);
            View view = view(activity, root, idAndText[0]);
            if (view == null) {
                System.out.println("[user] no view " + idAndText[0]);
            } else if (action.startsWith("type:") && view instanceof TextView) {
                ((TextView) view).setText(idAndText.length > 1 ? idAndText[1] : "");
            } else if (action.startsWith("click:")) {
                if (view.isEnabled()) view.performClick(); // a disabled view takes no click
                else System.out.println("[user] " + idAndText[0] + " is disabled");
            } else if (action.startsWith("tap:")) {
                touch(root, view, false);
            } else if ((action.startsWith("item:") || action.startsWith("hold:")) && view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                int position = Integer.parseInt(idAndText[1]);
                // setSelection brings the row into the list's window; after layout, its child
                // index is the position minus the first visible position, so position 12 with 9
                // first visible is child 3.
                list.setSelection(position);
                layout(root);
                View row = list.getChildAt(position - list.getFirstVisiblePosition());
                if (row != null) touch(root, row, action.startsWith("hold:"));
                else System.out.println("[user] no row " + position);
            } else if (action.startsWith("hold:")) {
                touch(root, view, true);
            }
        }
        // Runs what the action posted before the next readiness check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Whether the user can do that now: no dialog that offers nothing to do (a loading one) shows, and the view
     * that the action names, with that row, is on the screen. Until then the user waits.
     */
    private static boolean ready(Activity activity, String action) {
        Dialog dialog = dialogOf(activity);
        // A showing dialog with nothing to act on blocks every action until it goes.
        if (dialog != null && !offers(dialog.getWindow().getDecorView())) return false;
        // Actions with no target, such as "back" and "swipe", and waits are always ready.
        if (!action.contains(":") || action.startsWith("wait:")) return true;
        String[] idAndText = action.substring(action.indexOf(':') + 1).split("=", 2);
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = view(activity, root, idAndText[0]);
        if (view == null || !view.isShown()) return false;
        // A list action with a position waits until the adapter has more items than that position;
        // "item:list=3" needs at least 4.
        return !(view instanceof AdapterView) || action.startsWith("type:") || action.startsWith("click:")
                || action.startsWith("tap:") || idAndText.length < 2
                || ((AdapterView<?>) view).getCount() > Integer.parseInt(idAndText[1]);
    }

    private static boolean offers(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // A clickable view or selectable text counts, and so does any list or edit field, even
        // when not clickable.
        if (view.isClickable() || view instanceof TextView && ((TextView) view).isTextSelectable()) return true;
        if (view instanceof AdapterView || view instanceof android.widget.EditText) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) if (offers(group.getChildAt(i))) return true;
        }
        return false;
    }

    /** The dialog that the screen shows, if any. */
    private static Dialog dialogOf(Activity activity) {
        // Only the most recently shown dialog is considered.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        Context context = dialog.getContext();
        // Unwraps context wrappers until it reaches an Activity or a base context, so a dialog
        // that belongs to another screen gives null.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context == activity ? dialog : null;
    }

    private static View view(Activity activity, View root, String idName) {
        // The id name is looked up in the app's package; the view is searched in the given root,
        // then in the whole window.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = root.findViewById(id);
        return view != null ? view : activity.getWindow().getDecorView().findViewById(id);
    }

    /** A finger on the row's middle (its free part, not one of its buttons), lifted at once or held. */
    private void touch(View root, View view, boolean hold) throws Exception {
        // Asks the view's parents to scroll it into sight, then lays the window out so its
        // position is current.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        layout(root);
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        if (view instanceof ViewGroup && !view.isClickable()) { // a row: tap beside its own controls
            // Tries the middle, then near each edge, then each quarter, and keeps the first point
            // that misses a child control; if every point hits one, the last try, 0.7 of the
            // width, is used.
            for (float fx : new float[] { 0.5f, 0.1f, 0.9f, 0.3f, 0.7f }) {
                x = view.getWidth() * fx;
                if (!onControl(view, x, y)) break;
            }
        }
        // A hold lasts the long-press timeout plus 200 ms, while a tap holds for 50 ms.
        finger(view, x, y, 0, hold ? ViewConfiguration.getLongPressTimeout() + 200 : 50);
    }

    /**
     * A finger put on the view at its own (x, y), held for that long, moved by dy and lifted, as the window
     * hands the touch on to it; then the app's time runs past the wait for a second tap.
     */
    public static void finger(View view, float x, float y, float dy, long holdMillis) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The events are dispatched to the root view, so the point is moved into window
        // coordinates.
        x += at[0];
        y += at[1];
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper runs while the finger is down, so the long-press callback posted on the down
        // event fires during a hold.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        long t = SystemClock.uptimeMillis();
        // The move and the up follow 30 ms and 60 ms after the hold; with dy of 0, the finger
        // stays in place.
        root.dispatchTouchEvent(MotionEvent.obtain(down, t + 30, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** A finger drawn quickly from right to left across the view (the screen's pages), beside its controls. */
    private void fling(View root, View pages) {
        View area = pages != null ? pages : root;
        Rect visible = new Rect();
        area.getGlobalVisibleRect(visible);
        int[] at = new int[2];
        area.getLocationInWindow(at);
        float y = visible.exactCenterY();
        // Tries the middle height first, then bands above and below, and keeps the first height
        // where both the start point (85% across) and the end point (15% across) miss controls.
        for (float fy : new float[] { 0.5f, 0.3f, 0.7f, 0.15f, 0.85f }) {
            y = visible.top + visible.height() * fy;
            if (!onControl(area, visible.width() * 0.85f + visible.left - at[0], y - at[1])
                    && !onControl(area, visible.width() * 0.15f + visible.left - at[0], y - at[1])) break;
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            // Seven events, 15 ms apart, move from 85% to 15% of the width; on a 720-pixel-wide
            // area that is from 612 to 108 in 90 ms, a fast fling.
            float x = visible.left + visible.width() * (0.85f - 0.7f * i / 6);
            int type = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 15 * i, type, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Whether the point (in the view's coordinates) is on a control: a clickable view or one that takes drags. */
    private static boolean onControl(View view, float x, float y) {
        if (!(view instanceof ViewGroup)) return false;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE || x < child.getLeft() || x >= child.getRight()
                    || y < child.getTop() || y >= child.getBottom()) continue;
            // A child under the point counts as a control if it is clickable, is any widget other
            // than a group, text or image view, or has such a control under the point among its
            // own children.
            if (child.isClickable() || !(child instanceof ViewGroup || child instanceof TextView
                    || child instanceof android.widget.ImageView) || onControl(child, x - child.getLeft(),
                    y - child.getTop())) return true;
        }
        return false;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first search, returning the first match in child order.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the window out at the screen's size, as the next frame would. */
    private static void layout(View root) {
        // The display size comes from the @Config qualifiers: 360x640 dp at xhdpi, or 720x1280
        // pixels.
        int width = root.getResources().getDisplayMetrics().widthPixels;
        int height = root.getResources().getDisplayMetrics().heightPixels;
        if (root.getWidth() > 0 && root.getWidth() < width) { // a dialog keeps its own size
            width = root.getWidth();
            height = root.getHeight();
        }
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Layout gives the root a size, which the bitmap below needs.
        layout(root);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[screen] " + activity.getClass().getName() + " " + texts);
        Dialog dialog = dialogOf(activity);
        if (dialog != null) {
            List<String> dialogTexts = new ArrayList<>();
            collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("[dialog] " + dialogTexts);
            texts.addAll(dialogTexts);
        }
        shownScreens.add(activity.getClass().getName());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // lastTexts is replaced, not added to, so it holds only this screen's texts and those of
        // its dialog.
        lastTexts = texts;
    }

    /** The names of the activities shown, in turn. */
    public final List<String> shownScreens = new ArrayList<>();

    /** The visible texts of the last screen shown. */
    public List<String> lastTexts = new ArrayList<>();

    private static void collectTexts(View view, List<String> texts) {
        // Skips views that are not visible or lie fully off screen, together with their whole
        // subtree.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (textView.getTransformationMethod() != null) {
                // The transformation gives the text as it is drawn, such as a password field's
                // dots.
                text = textView.getTransformationMethod().getTransformation(text, textView);
            }
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
