/*
 * Drives the app under Robolectric as a scripted user: run launches SplashActivity, follows each
 * new activity that appears, taps the first link of a local guide page, then opens each link given
 * in the open property. show is the single reporting step: it first runs pending started services,
 * then prints the activity, its texts, a dialog, new toasts and notifications, optionally dumps
 * the view tree, and saves a PNG. The counters screens and toasts and the notified set persist
 * across calls so each item is reported once.
 */
package com.dradelia.news;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dradelia.news.stub.ApiServer;
import com.dradelia.news.task.splash.SplashActivity;
import com.sydator.tech.service.UiBusService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: `mvn -q test -Dtest=AppHost [-Dopen=link,link] [-Dstub.api=DIR]`. Robolectric creates
 * the Application from the manifest; the API server stand-in answers from stub.api; the splash
 * runs to the next screen, then each link opens through UiBusService.openUri. Every screen is
 * printed (activity and visible texts, a dialog over it, the latest toast, new notifications) and
 * drawn to target/screens/<n>.png. Services the app starts run as the system would run them.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends AppTestBase {
    /**
     * Counts the screens shown so far; it gives both the printed screen number and the PNG file
     * name, starting at 0.
     */
    private int screens;
    /**
     * Number of toasts already reported; show prints the latest toast only when ShadowToast's
     * count has grown past it.
     */
    private int toasts;
    /**
     * Notifications already printed; add returns false for one seen before, so each shows once
     * though every call lists all of them.
     */
    private final Set<Notification> notified = new HashSet<>();
    /**
     * Started services by class name, so a second start of the same service reuses its controller
     * instead of creating it again.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    @Override
    protected ApiServer createServer() {
        return new ApiServer();
    }

    @Test
    public void run() throws Exception {
        // next is given a larger bound of 8000 for the first hop than the 1000 used for later
        // hops, so the splash gets the longest wait.
        Activity activity = launch(SplashActivity.class, null);
        show(activity);
        // The loop ends when next returns null; each found activity is settled, shown and has any
        // guide link tapped, which may lead to the next hop.
        for (Activity next = next(activity, 8000); next != null; next = next(activity, 1000)) {
            activity = next;
            settle(1500);
            show(activity);
            tapPageLink(activity.getWindow().getDecorView());
        }
        // With no open property the empty default splits into one empty element, which the blank
        // check skips, so no link is opened.
        String links = System.getProperty("open", "");
        // Links are split on commas and trimmed, so "a, b" opens a and then b.
        for (String link : links.split(",")) {
            if (link.trim().isEmpty()) {
                continue;
            }
            System.out.println("== open " + link.trim());
            UiBusService.openUri(link.trim(), null);
            settle(300);
            // If the link starts no new activity, the current one stays and is shown again, so
            // each link still gets a screen in the printout.
            Activity next = next(activity, 2000);
            if (next != null) {
                activity = next;
            }
            settle(1500);
            show(activity);
        }
    }

    /**
     * A local page (the guide) is not drawn here: the user's tap on its first link is handed to
     * the page's WebViewClient, as the WebView would.
     */
    private static void tapPageLink(View view) throws Exception {
        if (view instanceof WebView) {
            WebView webView = (WebView) view;
            String url = Shadows.shadowOf(webView).getLastLoadedUrl();
            WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
            String asset = "file:///android_asset/";
            if (url != null && url.startsWith(asset) && client != null) {
                // Takes the first href="..." in the file's text, read as UTF-8; a page with no
                // such attribute is passed over without a tap.
                Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(
                        new String(Files.readAllBytes(new File("src/main/assets", url.substring(asset.length())).toPath()), "UTF-8"));
                if (href.find()) {
                    System.out.println("== tap " + href.group(1));
                    // shouldOverrideUrlLoading gets the raw href text, not a resolved URL, and its
                    // boolean result is ignored.
                    client.shouldOverrideUrlLoading(webView, href.group(1));
                }
            }
        } else if (view instanceof ViewGroup) {
            // Recurses through every child, so each WebView in the tree gets its own tap, in child
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tapPageLink(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Creates each service the app asked to start (once) and hands it the start intent. */
    private void runServices() throws Exception {
        // getNextStartedService takes one queued start intent per call; the loop stops at null
        // once the queue is empty.
        for (Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); intent != null;
                intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> service = services.get(name);
            if (service == null) {
                // Class.forName loads the service class named in the intent, and asSubclass throws
                // ClassCastException if it is not a Service.
                service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, service);
                System.out.println("== service " + name);
            }
            // Every start intent, new service or not, gets its own startCommand with flags 0 and
            // start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The activity a dialog was made for: it shows over that one only. */
    private static Context owner(Context context) {
        // Unwraps ContextWrapper layers until an Activity or a plain context appears; an Activity
        // is itself a ContextWrapper, so it is tested for first and stops the climb.
        return context instanceof ContextWrapper && !(context instanceof Activity)
                ? owner(((ContextWrapper) context).getBaseContext()) : context;
    }

    private void show(Activity activity) throws Exception {
        // Services run before printing so whatever they post, such as notifications, appears in
        // this screen's report.
        runServices();
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + screens + ": " + activity.getClass().getName());
        for (String text : texts(root)) {
            System.out.println("   " + text);
        }
        // Only the latest dialog is checked; it counts only while showing and only if owner traces
        // its context to this activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View over = dialog != null && dialog.isShowing() && owner(dialog.getContext()) == activity
                ? dialog.getWindow().getDecorView() : null;
        if (over != null) {
            System.out.println("   -- dialog: " + String.join(" | ", texts(over)));
        }
        // Comparing counts reports a toast once, and only the latest one when several appeared
        // since the last screen.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            String text = ShadowToast.getTextOfLatestToast();
            // A toast with a custom view has no text, so the texts of its view are joined instead.
            System.out.println("   -- toast: " + (text != null ? text : String.join(" | ", texts(ShadowToast.getLatestToast().getView()))));
        }
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : Shadows.shadowOf(nm).getAllNotifications()) {
            if (notified.add(n)) {
                System.out.println("   -- notification: " + Shadows.shadowOf(n).getContentTitle() + " | " + Shadows.shadowOf(n).getContentText());
            }
        }
        // Boolean.getBoolean reads the system property views, so -Dviews=true adds the view dump.
        if (Boolean.getBoolean("views")) {
            dump(root, "   ", root.getWidth(), root.getHeight());
        }
        // A root not laid out yet, 0 px wide or high, gets no picture, but screens still counts
        // up, so that PNG number is skipped.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            if (over != null && over.getWidth() > 0) {
                // Centres the dialog over the root: on a 1080x1920 root a 900x600 dialog is drawn
                // from 90,660.
                canvas.translate((root.getWidth() - over.getWidth()) / 2f, (root.getHeight() - over.getHeight()) / 2f);
                over.draw(canvas);
            }
            File file = new File("target/screens/" + screens + ".png");
            // mkdirs creates target/screens on the first save; later calls find it already there.
            file.getParentFile().mkdirs();
            // try-with-resources closes the file even if compress throws; the quality of 100 has
            // no effect on PNG, which is lossless.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        screens++;
    }

    /** Prints each shown view's class, id, place and size on screen; flags one that is 0 px or off the screen. */
    private static void dump(View view, String indent, int screenWidth, int screenHeight) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        boolean zero = view.getWidth() == 0 || view.getHeight() == 0;
        // A view is off when it lies wholly left of or above the screen, or starts at or past its
        // right or bottom edge; x -50 with width 50 ends at 0 and counts as off.
        boolean off = at[0] + view.getWidth() <= 0 || at[1] + view.getHeight() <= 0 || at[0] >= screenWidth || at[1] >= screenHeight;
        System.out.println(indent + describe(view) + " " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight()
                + (view.isClickable() ? " [click]" : "")
                + (zero ? " !ZERO" : "") + (off ? " !OFF" : ""));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", screenWidth, screenHeight);
            }
        }
    }
}
