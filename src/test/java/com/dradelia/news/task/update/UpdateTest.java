/*
 * Checks the update flow that MainActivity starts. A reply with a newer version shows a dialog
 * with its description and an update button. Pressing the button closes the dialog and downloads
 * the package from the reply's url into a file under external storage named after the app package.
 * The package bytes are written into the folder the server serves files from, and a name missing
 * from that folder leaves no saved file.
 */
package com.dradelia.news.task.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.os.Environment;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.R;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.tech.widget.CustomDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The update check from the main screen. */
public class UpdateTest extends AppTestBase {

    @Test
    public void aNewerVersionAsksAndUpdatingDownloadsThePackage() throws Exception {
        // Any bytes will do, since only the saved copy is compared with them.
        byte[] apk = "not a real package".getBytes("UTF-8");
        Files.write(new File(folder.getRoot(), "app.apk").toPath(), apk);
        reply("checkAppUpdate", "{\"url\":\"${host}/app.apk\",\"desc\":\"New matches\",\"version\":\"1.2.0\",\"minVersion\":\"1.0.0\"}");
        MainActivity main = launch(MainActivity.class, null);
        assertNotNull(request("checkAppUpdate"));
        settle(300);
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        assertEquals("New matches", dialog.getContentTextView().getText().toString());
        assertEquals(main.getString(R.string.update), dialog.getRightBtnView().getText().toString());
        dialog.getRightBtnView().performClick();
        assertFalse(dialog.isShowing());
        assertNotNull(request("app.apk"));
        settle(300);
        // Saved as <external storage>/<package>/<package>.apk.
        File saved = new File(Environment.getExternalStorageDirectory(), main.getPackageName() + "/" + main.getPackageName() + ".apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void aDownloadTheServerRefusesSavesNoPackage() throws Exception {
        AppUpdater.getInstance().resetChecking(); // the check of the test before may still hold it
        reply("checkAppUpdate", "{\"url\":\"${host}/gone.apk\",\"desc\":\"New matches\",\"version\":\"1.2.0\",\"minVersion\":\"1.0.0\"}");
        MainActivity main = launch(MainActivity.class, null);
        assertNotNull(request("checkAppUpdate"));
        settle(300);
        ((CustomDialog) ShadowDialog.getLatestDialog()).getRightBtnView().performClick();
        // gone.apk was never written to the folder, so the server has no file to give for it.
        assertNotNull(request("gone.apk"));
        settle(300);
        // Nothing is saved at the package path after the refused download.
        assertFalse(new File(Environment.getExternalStorageDirectory(), main.getPackageName() + "/" + main.getPackageName() + ".apk").exists());
    }
}
