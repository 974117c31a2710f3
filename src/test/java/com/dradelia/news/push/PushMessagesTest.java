/*
 * Drives push messages end to end. A polled batch from the test server's sub endpoint becomes
 * exactly one notification, and that notification's pending intent opens the screen its decoded
 * url names. A broadcast carrying one undecodable payload and one payload without a title also
 * yields one notification, and tapping it restarts MainActivity with the url as intent data. Both
 * tests read posted notifications through the Robolectric NotificationManager shadow.
 */
package com.dradelia.news.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dradelia.news.AppTestBase;
import com.dradelia.news.task.about.AboutActivity;
import com.dradelia.news.task.main.MainActivity;
import com.dradelia.news.task.rankinglist.RankingListActivity;
import com.sydator.tech.push.PushLog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Messages polled by the app's own push service, shown by PushManager and tapped. */
public class PushMessagesTest extends AppTestBase {

    /**
     * Builds one poll entry as JSON text; only double quotes in msg are escaped, so none of the
     * parts may contain backslashes, and id and appId may not contain quotes.
     */
    private static String item(String id, String appId, String msg) {
        return "{\"id\":\"" + id + "\",\"appid\":\"" + appId + "\",\"msg\":\"" + msg.replace("\"", "\\\"") + "\"}";
    }

    /**
     * Returns a snapshot copy of the shadow's posted notifications, taken from the application's
     * NotificationManager.
     */
    private static List<Notification> shown() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return new ArrayList<>(shadowOf(nm).getAllNotifications());
    }

    @Test
    public void aPolledMessageBecomesANotificationWhoseTapOpensItsUrl() throws Exception {
        Activity about = launch(AboutActivity.class, null);
        String authority = server.getServer().getHostName() + ":" + server.getServer().getPort();
        // Points the host lookup at the test server, and getinfo lists that same server in iplist,
        // so registration and polling then reach reg and sub there.
        PushLog.setHost(authority + "/p/getinfo");
        replyRaw("p/getinfo", "{\"iplist\":[\"" + authority + "\"]}");
        replyRaw("reg", "push_id_7");
        // The batch has a good message for this app, a second entry repeating id m1 and one for
        // other_client; only one notification is expected, so the repeat and the foreign app id
        // show nothing. Title and url are percent-encoded and arrive decoded.
        replyRaw("sub", "[" + item("m1", "dradelia_client",
                "{\"title\":\"Goal\",\"message\":\"1-0%20at%2090'\",\"url\":\"dradelia%3A%2F%2Franking_list\"}")
                + "," + item("m1", "dradelia_client", "{\"title\":\"repeated id\"}")
                + "," + item("m2", "other_client", "{\"title\":\"other product\"}") + "]");
        // Runs the push service once by hand; settle lets the getinfo, reg and sub replies arrive
        // before anything is checked.
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        settle(1500);
        // Every broadcast that hands messages on must be limited to this package.
        for (Intent sent : shadowOf(about.getApplication()).getBroadcastIntents()) {
            if (sent.getAction().endsWith(".ACTION_RECEIVER")) {
                assertEquals(about.getPackageName(), sent.getPackage());
            }
        }
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        assertEquals("Goal", shadowOf(shown.get(0)).getContentTitle());
        assertEquals("1-0 at 90'", shadowOf(shown.get(0)).getContentText());
        // Firing the content intent must open the activity that the decoded url routes to.
        shown.get(0).contentIntent.send();
        assertEquals(RankingListActivity.class, next(about, 2000).getClass());
    }

    @Test
    public void unreadablePayloadsShowNothingAndATapInTheBackgroundRestartsTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // As PushCallBackService hands polled messages on.
        Intent messages = new Intent(app.getPackageName() + ".ACTION_RECEIVER").addCategory(app.getPackageName());
        // The first payload is not JSON and is dropped; the second has a url but no title, so the
        // notification uses DradeLia as its title.
        app.sendBroadcast(messages.putExtra("PARAM_MESSAGES", new String[]{"not json", "{\"url\":\"dradelia://find\"}"}));
        settle(300);
        List<Notification> shown = shown();
        assertEquals(1, shown.size());
        assertEquals("DradeLia", shadowOf(shown.get(0)).getContentTitle());
        shown.get(0).contentIntent.send();
        settle(300);
        // No activity was launched in this test, so the tap restarts MainActivity and passes the
        // url on as the intent's data.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("dradelia://find", restart.getDataString());
    }
}
