package com.dradelia.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.dradelia.news.stub.ApiServer;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.task.splash.SplashActivity;
import com.sydator.tech.refresh.NestedRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The walk from the start on a phone of 360 by 740 dp, each step a touch: the popup's close, each
 * bottom tab, the match tabs, each entry of the mine tab and the screen it opens, and the exit
 * dialog. On each screen every shown control (a clickable view or a text) must have a size, lie
 * on the screen (or in a list or pager that scrolls) and, if clickable, take a touch at its middle.
 */
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest extends AppTestBase {
    private final List<String> faults = new ArrayList<>();

    @Override
    protected ApiServer createServer() {
        return new ApiServer();
    }

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsSizedOnTheScreenAndTakesItsTouch() throws Exception {
        setGuideSeen(true);
        Activity main = next(launch(SplashActivity.class, null), 8000);
        assertEquals(MainActivity.class, main.getClass());
        Activity popup = next(main, 3000);
        assertNotNull(popup);
        check(popup, root(popup));
        tap(popup.findViewById(R.id.v_close));
        reapFinished();
        assertTrue(popup.isDestroyed());

        ViewGroup tabs = main.findViewById(R.id.tabs_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tap(tabs.getChildAt(i));
            settle(1000);
            check(main, root(main));
        }
        ViewGroup entries = main.findViewById(R.id.mine_list);
        int screens = 0;
        for (int i = 0; i < entries.getChildCount(); i++) {
            tap(entries.getChildAt(i));
            Activity screen = next(main, 2000);
            if (screen == null) {
                continue;
            }
            screens++;
            settle(1500);
            check(screen, root(screen));
            View back = screen.findViewById(R.drawable.icon_back);
            if (back != null) {
                tap(back);
            } else {
                screen.onBackPressed();
            }
            reapFinished();
            assertTrue(((TextView) entries.getChildAt(i)).getText() + " stays open", screen.isDestroyed());
        }
        assertEquals(9, screens);

        tap(tabs.getChildAt(1));
        for (String tab : new String[] {"关注", "预测"}) {
            tap(find(root(main), tab));
            settle(1000);
            check(main, root(main));
        }

        main.onBackPressed();
        settle(300);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        check(main, exit.getWindow().getDecorView());
        tap(find(exit.getWindow().getDecorView(), main.getString(R.string.cancel)));
        assertTrue(!exit.isShowing() && !main.isFinishing());
        assertEquals("", String.join("\n", faults));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * A touch, down and up, at the middle of the shown part of `view`, which must reach the view,
     * a view in it or the clickable row that holds it.
     */
    private static void tap(View view) throws InterruptedException {
        Rect shown = shown(view);
        View got = touched(view.getRootView(), shown.centerX(), shown.centerY());
        assertTrue(view + " takes a touch", reaches(got, view) || reaches(view, got));
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, shown.exactCenterX(), shown.exactCenterY(), 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        settle(500);
    }

    /** The part of `view` inside its window and each parent, in window coordinates. */
    private static Rect shown(View view) {
        Rect rect = bounds(view);
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (!rect.intersect(bounds((View) v.getParent()))) {
                rect.setEmpty();
            }
        }
        return rect;
    }

    /** The whole of `view`, in window coordinates. */
    private static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The view that a touch at (x, y) goes to: the topmost clickable one, as a ViewGroup hands it on. */
    private static View touched(View view, int x, int y) {
        if (view.getVisibility() != View.VISIBLE || !bounds(view).contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = touched(((ViewGroup) view).getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.isClickable() ? view : null;
    }

    /** Whether a touch that goes to `got` reaches `view`: `got` is the view or lies in it. */
    private static boolean reaches(View got, View view) {
        for (View v = got; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true;
            }
        }
        return false;
    }

    private static boolean scrolls(View view) {
        return view instanceof ScrollView || view instanceof AdapterView || view instanceof RecyclerView
                || view instanceof ViewPager || view instanceof ViewAnimator || view instanceof NestedRefreshLayout;
    }

    private void check(Activity activity, View view) {
        // A WebView's page is drawn by the device's browser engine, which lays it out; here it has none.
        if (view.getVisibility() != View.VISIBLE || view instanceof WebView) {
            return;
        }
        boolean text = view instanceof TextView && ((TextView) view).getText().length() > 0;
        if (text || view.isClickable()) {
            String name = activity.getClass().getSimpleName() + " " + describe(view);
            Rect shown = shown(view);
            boolean inList = false;
            for (View v = view; v.getParent() instanceof View && !inList; v = (View) v.getParent()) {
                inList = scrolls((View) v.getParent());
            }
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                faults.add(name + ": 0 px");
            } else if (!text && !(view instanceof ViewGroup) && view.getBackground() == null
                    && !(view instanceof ImageView && ((ImageView) view).getDrawable() != null)) {
                faults.add(name + ": a button with no word, picture or shape");
            } else if (shown.width() * shown.height() < view.getWidth() * view.getHeight() && !inList) {
                faults.add(name + ": off the screen or its parent");
            } else if (view.isClickable() && !shown.isEmpty()) {
                View got = touched(view.getRootView(), shown.centerX(), shown.centerY());
                if (!reaches(got, view)) {
                    faults.add(name + ": a touch at its middle reaches " + (got == null ? "nothing" : got.getClass().getSimpleName()));
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
