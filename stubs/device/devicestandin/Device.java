package devicestandin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's activity manager over Robolectric, which only records the activities
 * that the app starts: it starts them (new instance, or the existing one brought to the front for
 * FLAG_ACTIVITY_REORDER_TO_FRONT / CLEAR_TOP), keeps the back stack with each activity's lifecycle,
 * destroys finished activities and hands their result to the activity that asked for it. Intents
 * that no activity of the app handles (browser, store, mail, sign-in screens of other apps) are kept
 * in external() for the run to answer. The phone has a web browser installed.
 */
public final class Device {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Activity started for a result → the activity that asked, the intent and its request code. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();
    private final List<Intent> external = new ArrayList<>();
    /** Starts as Robolectric logged them with their request codes, oldest first, not yet matched. */
    private final List<ShadowActivity.IntentForResult> logged = new ArrayList<>();

    public Device() {
        installBrowser();
        // the normal permissions of the manifest, which a phone grants at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** The user taps the app's icon: the launcher intent of the manifest. */
    public Activity tapAppIcon() {
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the app's activity that handles the intent, as another app or the system would. */
    public Activity launch(Intent intent) {
        start(intent, null);
        run(0);
        return foreground();
    }

    public Activity foreground() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Intents sent out of the app, oldest first; the run may answer them. */
    public List<Intent> external() {
        return external;
    }

    /** Lets the app run for the given time of its clock, doing the system's part as it goes. */
    public void run(long millis) {
        long left = millis;
        do {
            long step = Math.min(left, 100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            while (dispatch()) {
                shadowOf(Looper.getMainLooper()).idle();
            }
            left -= step;
            // Each step moves the app's clock 100 ms while only about 20 ms of real time is slept,
            // so the app's clock runs ahead of a phone's.
            pause(20);
        } while (left > 0);
    }

    /** Runs the app until the condition holds, for up to timeoutMillis of real time. */
    public boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            run(100);
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
        }
    }

    /** Starts what the app asked for and removes what it finished; true if anything changed. */
    private boolean dispatch() {
        boolean changed = false;
        // Robolectric hands the recorded starts back newest first.
        List<Intent> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        for (Intent intent : started) {
            Activity caller = foreground();
            start(intent, caller == null ? null : requestOf(caller, intent));
            changed = true;
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() && !activity.isDestroyed()) {
                close(i);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The caller and the intent, if the start asked for a result (request code 0 or more). Robolectric
     * logs each start in a second list just after the first, and the app may start from another
     * thread: so this waits for the start's entry there, dropping older entries (newest come first).
     */
    private Object[] requestOf(Activity caller, Intent started) {
        for (int tries = 0; tries < 100; tries++) {
            List<ShadowActivity.IntentForResult> newer = new ArrayList<>();
            ShadowActivity.IntentForResult entry;
            while ((entry = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                newer.add(0, entry);
            }
            logged.addAll(newer);
            for (int i = 0; i < logged.size(); i++) {
                if (logged.get(i).intent == started) {
                    boolean forResult = logged.get(i).requestCode >= 0;
                    logged.subList(0, i + 1).clear();
                    return forResult ? new Object[] {caller, started} : null;
                }
            }
            pause(10);
        }
        return null;
    }

    private void start(Intent intent, Object[] request) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        if (resolved == null || !app.getPackageName().equals(resolved.activityInfo.packageName)) {
            external.add(intent);
            return;
        }
        // Task flags such as NEW_TASK are not read: every activity goes on one stack, where
        // Android may start another task.
        Class<? extends Activity> type = activityClass(resolved.activityInfo.name);
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                || resolved.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        boolean toFront = (intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
        int existing = indexOf(type);
        // With CLEAR_TOP and no SINGLE_TOP, Android finishes the existing instance and creates a
        // new one; this reuses it and calls onNewIntent.
        if (existing >= 0 && (clearTop || toFront)) {
            ActivityController<? extends Activity> controller = stack.get(existing);
            if (controller == stack.get(stack.size() - 1)) {
                controller.pause().newIntent(intent).resume();
                return;
            }
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            top.pause();
            stack.remove(existing);
            stack.add(controller);
            if (clearTop) {
                while (stack.size() > existing + 1) {
                    stack.remove(existing).get().finish();
                }
            }
            controller.newIntent(intent).restart().resume();
            top.stop();
            return;
        }
        ActivityController<? extends Activity> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null) {
            top.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (request != null) {
            resultTo.put(controller.get(), request);
            // as for any activity started for a result, it knows its caller (getCallingActivity)
            shadowOf(controller.get()).setCallingActivity(((Activity) request[0]).getComponentName());
        }
        controller.setup();
        if (top != null && !top.get().isFinishing()) {
            top.saveInstanceState(new android.os.Bundle()).stop();
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> closing = stack.remove(index);
        Activity finished = closing.get();
        boolean wasTop = index == stack.size();
        if (wasTop) {
            closing.pause();
        }
        Object[] request = resultTo.remove(finished);
        if (request != null && !((Activity) request[0]).isDestroyed()) {
            shadowOf((Activity) request[0]).receiveResult((Intent) request[1],
                    shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
            if (!top.get().isFinishing()) {
                top.restart().resume();
            }
        }
        closing.stop().destroy();
    }

    private int indexOf(Class<? extends Activity> type) {
        for (int i = 0; i < stack.size(); i++) {
            if (stack.get(i).get().getClass() == type && !stack.get(i).get().isFinishing()) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) {
        try {
            return (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A browser app that handles http and https links (with a signature, as installed apps have). */
    private void installBrowser() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        PackageInfo info = new PackageInfo();
        info.packageName = browser.getPackageName();
        info.signatures = new Signature[] {new Signature(new byte[] {1})};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = browser.getPackageName();
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
