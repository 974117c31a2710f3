package com.dradelia.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradelia.news.stub.ApiServer;
import com.sydator.tech.utils.CustomPreference;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * Starts the app as the manifest names it (its Application is created by Robolectric), with its
 * hosts pointed at an API server stand-in that answers from this test's own JSON files.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = createServer().start().pointApp();
    }

    protected ApiServer createServer() {
        return new ApiServer(folder.getRoot());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** The reply `{"result":100,"resultDesc":"","data":<data>}` to requests for `path`. */
    protected void reply(String path, String data) throws Exception {
        replyRaw(path, "{\"result\":100,\"resultDesc\":\"\",\"data\":" + data + "}");
    }

    protected void replyRaw(String path, String body) throws Exception {
        File file = new File(folder.getRoot(), path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes("UTF-8"));
    }

    /** The next request the app sent for `path` (others before it are passed over), or null. */
    protected RecordedRequest request(String path) throws InterruptedException {
        for (RecordedRequest r = server.getServer().takeRequest(5, TimeUnit.SECONDS); r != null;
                r = server.getServer().takeRequest(5, TimeUnit.SECONDS)) {
            if (r.getRequestUrl().encodedPath().equals("/" + path)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Lets replies arrive and the main looper run for about `millis`; real time passes too, since
     * the app's timers read the wall clock.
     */
    protected static void settle(long millis) throws InterruptedException {
        for (long t = 0; t <= millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static void setGuideSeen(boolean seen) {
        CustomPreference.get().put("guideHasShow", seen);
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) throws InterruptedException {
        // A singleTask activity that runs already gets the intent instead of a new instance.
        for (Map.Entry<Activity, ActivityController<?>> entry : controllers.entrySet()) {
            if (entry.getKey().getClass() == type && !entry.getKey().isFinishing() && intent != null
                    && launchMode(type) == ActivityInfo.LAUNCH_SINGLE_TASK) {
                entry.getValue().newIntent(intent).resume().windowFocusChanged(true);
                settle(300);
                return type.cast(entry.getKey());
            }
        }
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        T activity = controller.setup().windowFocusChanged(true).get();
        controllers.put(activity, controller);
        settle(300);
        return activity;
    }

    private static int launchMode(Class<?> type) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager()
                    .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), type), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    /** Ends every activity that asked to finish, as the system would. */
    protected static void reapFinished() throws InterruptedException {
        for (Map.Entry<Activity, ActivityController<?>> entry : new ArrayList<>(controllers.entrySet())) {
            if (entry.getKey().isFinishing() && !entry.getKey().isDestroyed()) {
                entry.getValue().pause().stop().destroy();
                controllers.remove(entry.getKey());
            }
        }
        settle(100);
    }

    @After
    public void endActivities() throws InterruptedException {
        for (ActivityController<?> controller : controllers.values()) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        controllers.clear();
        settle(100);
    }

    /** Waits up to `millis` for an activity to be asked for, and starts it as the system would. */
    protected static Activity next(Activity from, long millis) throws InterruptedException {
        Intent intent = null;
        for (long t = 0; intent == null && t <= millis; t += 100) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null && from != null) {
                intent = shadowOf(from).getNextStartedActivity();
            }
            if (intent == null) {
                settle(100);
            }
        }
        reapFinished();
        if (intent == null) {
            return null;
        }
        if (intent.getComponent() == null) {
            // A view intent for another app (a browser): its action and data are the answer.
            System.out.println("== intent " + intent.getAction() + " " + intent.getDataString());
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Every shown text under `view`, depth first. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** The view's class, its id from the app's resources and its text, e.g. `TextView#title 'Hello'`. */
    protected static String describe(View view) {
        return view.getClass().getSimpleName()
                + (view.getId() >>> 24 == 0x7f ? "#" + view.getResources().getResourceEntryName(view.getId()) : "")
                + (view instanceof TextView ? " '" + ((TextView) view).getText() + "'" : "");
    }

    /** The first shown text under `view` that reads `text`, or null. */
    protected static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
