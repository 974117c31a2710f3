/*
 * Checks when an update check stays silent and when it forces an update. A reply whose version
 * equals the installed one shows no dialog on launch, and the version row at the end of the mine
 * list then answers with a toast. A minVersion above the installed version shows a dialog whose
 * left button exits and which back does not close.
 */
package com.dradelia.news.task.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.tech.widget.CustomDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update rule: the installed version (1.0.0) says so from the mine tab's row, a minVersion above it forces. */
public class UpdateRuleTest extends AppTestBase {

    @Test
    public void theInstalledVersionSaysSoAndAMinVersionAboveForces() throws Exception {
        reply("checkAppUpdate", "{\"version\":\"1.0.0\",\"minVersion\":\"1.0.0\"}");
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("URL", "dradelia://mine"));
        // Launching MainActivity sends a check by itself.
        assertNotNull(request("checkAppUpdate"));
        settle(300);
        assertNull(ShadowDialog.getLatestDialog());
        ViewGroup list = main.findViewById(R.id.mine_list);
        // The version row is the last child of the mine list.
        TextView row = (TextView) list.getChildAt(list.getChildCount() - 1);
        assertEquals(main.getString(R.string.check_version), row.getText().toString());
        row.performClick();
        assertNotNull(request("checkAppUpdate"));
        settle(300);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains(main.getString(R.string.no_new_version)));

        reply("checkAppUpdate", "{\"url\":\"${host}/app.apk\",\"desc\":\"\",\"version\":\"1.2.0\",\"minVersion\":\"1.1.0\"}");
        // Clears the flag left by the earlier check, so checkUpdate sends a new request.
        AppUpdater.getInstance().resetChecking();
        AppUpdater.getInstance().checkUpdate();
        assertNotNull(request("checkAppUpdate"));
        settle(300);
        CustomDialog forced = (CustomDialog) ShadowDialog.getLatestDialog();
        assertTrue(forced.isShowing());
        assertEquals(main.getString(R.string.exit), forced.getLeftBtnView().getText().toString());
        // Back leaves the forced dialog showing.
        forced.onBackPressed();
        assertTrue(forced.isShowing());
    }
}
