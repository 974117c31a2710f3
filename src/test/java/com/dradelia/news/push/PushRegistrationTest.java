/*
 * Checks push registration as the Application starts it. The first test takes the service start
 * that init queued and runs it against the test server, checking the getinfo, reg and sub chain.
 * It then signs in and expects regDevice to carry the token with pushType 3. The second test sets
 * the manufacturer flag through setIsXiaoMi, registers again and expects no service start and
 * pushType 4. The @After clears the flag so it cannot carry into later tests.
 */
package com.dradelia.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dradelia.news.AppTestBase;
import com.sydator.tech.push.PushLog;
import com.sydator.tech.service.AccountInfoService;
import com.sydator.tech.utils.ManufacturerTools;

import java.net.URLDecoder;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** PushManager.init, as the Application runs it, with the push host pointed at the API server stand-in. */
public class PushRegistrationTest extends AppTestBase {

    private String authority() {
        return server.getServer().getHostName() + ":" + server.getServer().getPort();
    }

    @Test
    public void initRegistersWithTheOwnPushServiceAndSignedInSendsTheToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushLog.setHost(authority() + "/p/getinfo");
        replyRaw("p/getinfo", "{\"iplist\":[\"" + authority() + "\"]}");
        replyRaw("reg", "push_id_7");
        replyRaw("sub", "[]");
        // The Application asked for the push service at startup; this takes that queued start and
        // runs it with the same intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".push.PushService", started.getComponent().getClassName());
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        settle(1500);
        String token = PushLog.getPushToken(app);
        // The chain in order: getinfo asks with type=iplist, reg sends the stored token as appid,
        // and the id that reg returned comes back on sub.
        assertEquals("iplist", request("p/getinfo").getRequestUrl().queryParameter("type"));
        assertEquals(token, request("reg").getRequestUrl().queryParameter("appid"));
        assertEquals("push_id_7", request("sub").getRequestUrl().queryParameter("id"));
        String sent = signedInRegDevice();
        assertTrue(sent, sent.contains("deviceToken=" + token) && sent.contains("pushType=3"));
    }

    /** Signs in and gives the form the app then sent to `regDevice`. */
    private String signedInRegDevice() throws Exception {
        // Sign-in sends regDevice; its form body is URL-decoded so plain substrings such as
        // deviceToken=… can be matched.
        reply("regDevice", "null");
        AccountInfoService.login();
        settle(500);
        return URLDecoder.decode(request("regDevice").getBody().readUtf8(), "UTF-8");
    }

    @After
    public void notXiaomi() {
        ManufacturerTools.setIsXiaoMi(false);
    }

    @Test
    public void onXiaomiDevicesTheOwnServiceStaysOffAndTheTokenGoesAsXiaomiPush() throws Exception {
        ManufacturerTools.setIsXiaoMi(true);
        Application app = RuntimeEnvironment.getApplication();
        // Cleared first, so the null below proves that registerPush itself started no service.
        shadowOf(app).clearStartedServices();
        PushLog.registerPush(app, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
        assertNull(shadowOf(app).getNextStartedService());
        String sent = signedInRegDevice();
        assertTrue(sent, sent.contains("deviceToken=" + PushLog.getPushToken(app)) && sent.contains("pushType=4"));
    }
}
