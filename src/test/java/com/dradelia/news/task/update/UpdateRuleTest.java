package com.dradelia.news.task.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.tech.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update rule: no newer version says so, a newer one asks, a minVersion above the installed one forces. */
public class UpdateRuleTest extends AppTestBase {

    private void check(String version, String minVersion) throws Exception {
        reply("checkAppUpdate", "{\"url\":\"${host}/app.apk\",\"desc\":\"\",\"version\":\"" + version
                + "\",\"minVersion\":\"" + minVersion + "\"}");
        AppUpdater.getInstance().resetChecking();
        AppUpdater.getInstance().checkUpdate();
        assertNotNull(request("checkAppUpdate"));
        settle(300);
    }

    @Test
    public void noneSaysSoNewerAsksAndAMinVersionAboveForces() throws Exception {
        reply("checkAppUpdate", "{\"version\":\"1\",\"minVersion\":\"1\"}");
        MainActivity main = launch(MainActivity.class, null);
        assertNotNull(request("checkAppUpdate"));
        settle(300);
        assertNull(ShadowDialog.getLatestDialog());
        AppUpdater.getInstance().showCheckResult();
        settle(100);
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.no_new_version)));

        check("2", "1");
        CustomDialog newer = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.find_new_version), newer.getContentTextView().getText().toString());
        assertEquals(main.getString(R.string.cancel), newer.getLeftBtnView().getText().toString());
        newer.getLeftBtnView().performClick();
        assertFalse(newer.isShowing());

        check("3", "2");
        CustomDialog forced = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(forced != newer && forced.isShowing());
        assertEquals(main.getString(R.string.exit), forced.getLeftBtnView().getText().toString());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }
}
