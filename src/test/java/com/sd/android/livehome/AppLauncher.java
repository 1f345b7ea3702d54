package com.sd.android.livehome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The app's host under Robolectric: it does what Android does for the app and no more. It starts the launcher
 * activity that the manifest names, starts each activity that the app asks for in turn, creates the services that
 * the app starts and binds and hands their binders to the connections, and lets the main looper run the app's
 * delayed posts. For each screen shown it prints the activity's name and visible texts and writes its picture to
 * target/screens/. Not a test: the plain test command leaves it out; the README gives its command.
 *
 * The user's part is given as -Dlauncher.actions, a comma-separated list done in turn once the app is idle:
 * {@code swipe} (the screen's pager to its next page), {@code type:<view id name>=<text>} or
 * {@code click:<view id name>}. The host stops after -Dlauncher.seconds quiet steps (default 6) with nothing left to do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> shown = new ArrayList<>();
    private int screenCount;

    @Test
    public void start() throws Exception {
        run(new ArrayDeque<>(actions()));
    }

    /** Runs the app from its launcher activity through the given user actions; returns the last screen. */
    public Activity run(Deque<String> actions) throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        return run(main.setClassName(app, launcher.activityInfo.name), actions);
    }

    /** Runs the app from the screen that the intent names, as another app or a notification would open it. */
    public Activity run(Intent first, Deque<String> actions) throws Exception {
        registerServices();
        Activity current = startActivity(first);
        int quietSteps = 0;
        while (quietSteps < Integer.getInteger("launcher.seconds", 6)) {
            // a second of the app's time on the main looper, and a little real time for its worker threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            startServices();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                current = startActivity(next);
                quietSteps = 0;
            } else if (!actions.isEmpty() && quietSteps >= 1) {
                act(current, actions.poll());
                show(current);
                quietSteps = 0;
            } else {
                Thread.sleep(300);
                quietSteps++;
            }
        }
        show(current);
        return current;
    }

    private static List<String> actions() {
        List<String> list = new ArrayList<>();
        for (String a : System.getProperty("launcher.actions", "").split(",")) {
            if (!a.trim().isEmpty()) list.add(a.trim());
        }
        return list;
    }

    /** Services are created as the app reaches them and their binders handed to every connection that binds them. */
    private void registerServices() throws Exception {
        PackageManager pm = app.getPackageManager();
        ServiceInfo[] services = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        if (services == null) return;
        for (ServiceInfo info : services) {
            Class<?> cls = Class.forName(info.name);
            Service service = Robolectric.buildService(cls.asSubclass(Service.class)).create().get();
            ComponentName name = new ComponentName(app, cls);
            ShadowApplication shadow = shadowOf(app);
            android.os.IBinder binder = service.onBind(new Intent().setComponent(name));
            shadow.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, cls), name, binder);
            shadow.setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(info.name).setPackage(app.getPackageName()), name, binder);
            shadow.setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(app, cls).setAction(info.name), name, binder);
            serviceObjects.add(service);
        }
    }

    private final List<Service> serviceObjects = new ArrayList<>();

    /** The app's service of that class, as the host created it. */
    public <T extends Service> T service(Class<T> type) {
        for (Service service : serviceObjects) {
            if (type.isInstance(service)) return type.cast(service);
        }
        return null;
    }

    private void startServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            for (Service service : serviceObjects) {
                ComponentName c = intent.getComponent();
                String target = c != null ? c.getClassName() : intent.getAction();
                if (service.getClass().getName().equals(target)) {
                    service.onStartCommand(intent, 0, 1);
                    System.out.println("[service] started " + target);
                }
            }
        }
    }

    private Activity startActivity(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("[host] no activity for " + intent);
                return shown.get(shown.size() - 1).get();
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (!shown.isEmpty()) shown.get(shown.size() - 1).pause().stop();
        shown.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        show(controller.get());
        return controller.get();
    }

    private void act(Activity activity, String action) {
        System.out.println("[user] " + action);
        View root = activity.getWindow().getDecorView();
        if (action.equals("swipe")) {
            ViewPager pager = find(root, ViewPager.class);
            if (pager != null) pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        } else if (action.startsWith("type:")) {
            String[] idAndText = action.substring(5).split("=", 2);
            View view = root.findViewById(activity.getResources().getIdentifier(idAndText[0], "id",
                    activity.getPackageName()));
            if (view instanceof TextView) ((TextView) view).setText(idAndText.length > 1 ? idAndText[1] : "");
            else System.out.println("[user] no text field " + idAndText[0]);
        } else if (action.startsWith("click:")) {
            int id = activity.getResources().getIdentifier(action.substring(6), "id", activity.getPackageName());
            View view = root.findViewById(id);
            if (view != null) view.performClick();
            else System.out.println("[user] no view " + action.substring(6));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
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

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[screen] " + activity.getClass().getName() + " " + texts);
        shownScreens.add(activity.getClass().getName());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir,
                String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName())))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        lastTexts = texts;
    }

    /** The names of the activities shown, in turn. */
    public final List<String> shownScreens = new ArrayList<>();

    /** The visible texts of the last screen shown. */
    public List<String> lastTexts = new ArrayList<>();

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (textView.getTransformationMethod() != null) {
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
