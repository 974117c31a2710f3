/*
 * Checks the base libraries the app builds on: a typed SimpleDataRequest against the server,
 * JsonAgent reading numbers given as strings, and ImageAgent loading an image into a view. Results
 * come back through the main looper. Both await and the image loop therefore sleep and idle that
 * looper in turns until a result shows or about five seconds pass.
 */
package com.dradelia.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dradelia.news.AppTestBase;
import com.dradelia.tech.http.DataResponse;
import com.dradelia.tech.http.SimpleDataRequest;
import com.sydator.tech.image.ImageAgent;
import com.sydator.tech.json.JsonAgent;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;


import org.codehaus.jackson.annotate.JsonProperty;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BaseLibrariesTest extends AppTestBase {

    /**
     * A plain Jackson bean, used both as typed response data and as the JsonAgent target.
     */
    public static class Team {
        @JsonProperty("name") public String name;
        @JsonProperty("rank") public int rank;
        @JsonProperty("points") public long points;
    }

    /**
     * Sends to the given path on the API host and keeps the callback's status, message and data
     * together as one array.
     */
    static class TeamRequest extends SimpleDataRequest<Team> {
        /**
         * Set by the callback and read by await.
         */
        final AtomicReference<Object[]> reply = new AtomicReference<>();

        TeamRequest(String path) {
            this.path = path;
            this.hostWithScheme = apiHostWithScheme;
        }

        @Override
        public void onRequestCompleted(int statusCode, String message, Team data) {
            reply.set(new Object[]{statusCode, message, data});
        }
    }

    /**
     * Waits at most 200 rounds of 25 ms, idling the main looper each round so that posted
     * callbacks run. Returns null if no reply came.
     */
    static Object[] await(AtomicReference<Object[]> reply) throws InterruptedException {
        for (int i = 0; i < 200 && reply.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return reply.get();
    }

    @Test
    public void typedRequestGetsTheReplyOnTheMainLooper() throws Exception {
        // replyRaw gives the whole envelope; its result, description and data must reach the
        // callback unchanged.
        replyRaw("info/team", "{\"result\":100,\"resultDesc\":\"ok\",\"data\":{\"name\":\"Ajax\",\"rank\":2}}");
        TeamRequest request = new TeamRequest("info/team");
        request.send();
        Object[] reply = await(request.reply);
        assertNotNull(request("info/team"));
        assertEquals(100, reply[0]);
        assertEquals("ok", reply[1]);
        assertEquals("Ajax", ((Team) reply[2]).name);
        assertEquals(2, ((Team) reply[2]).rank);
    }

    @Test
    public void nonOkReplyGivesTheHttpCodeAndTheDefaultText() throws Exception {
        // No reply is set for this path. The callback is expected to get the HTTP code 404 and the
        // default description, which equals the network error toast string.
        TeamRequest request = new TeamRequest("info/missing");
        request.send();
        Object[] reply = await(request.reply);
        assertEquals(404, reply[0]);
        assertEquals(DataResponse.resultDescDefault, reply[1]);
        assertEquals(RuntimeEnvironment.getApplication().getString(com.dradelia.news.R.string.net_error_toast), reply[1]);
    }

    @Test
    public void numbersGivenAsStringsAreReadIntoIntAndLongFields() {
        // 12345678901 is above the int range, so points must be a long. The unknown extra field is
        // ignored.
        Team team = JsonAgent.deserialize("{\"name\":\"Ajax\",\"rank\":\"7\",\"points\":\"12345678901\",\"extra\":1}", Team.class);
        assertEquals(7, team.rank);
        assertEquals(12345678901L, team.points);
    }

    @Test
    public void imageAgentPutsTheServedImageIntoTheView() throws Exception {
        // A single-colour 4 by 4 PNG, written into the served folder as logo.png.
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        java.nio.file.Files.write(new java.io.File(folder.getRoot(), "logo.png").toPath(), png.toByteArray());

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
        ImageAgent.load(server.url() + "/logo.png").setImageView(view).fetch();
        // Same wait as await: up to 200 rounds of 25 ms, idling the main looper until a drawable
        // is set.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
        assertNotNull(request("logo.png"));
    }
}
