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

import okhttp3.mockwebserver.RecordedRequest;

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
        reply("regDevice", "null");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".push.PushService", started.getComponent().getClassName());
        Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);
        settle(1500);
        String token = PushLog.getPushToken(app);
        assertEquals("iplist", request("p/getinfo").getRequestUrl().queryParameter("type"));
        assertEquals(token, request("reg").getRequestUrl().queryParameter("appid"));
        assertEquals("push_id_7", request("sub").getRequestUrl().queryParameter("id"));

        AccountInfoService.login();
        settle(500);
        RecordedRequest regDevice = request("regDevice");
        String sent = URLDecoder.decode(regDevice.getBody().readUtf8(), "UTF-8");
        assertTrue(sent, sent.contains("deviceToken=" + token) && sent.contains("pushType=3"));
    }

    @After
    public void notXiaomi() {
        ManufacturerTools.setIsXiaoMi(false);
    }

    @Test
    public void onXiaomiDevicesTheOwnServiceNeitherStartsNorPolls() throws Exception {
        ManufacturerTools.setIsXiaoMi(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices();
        PushLog.setHost(authority() + "/p/getinfo");
        PushLog.registerPush(app, "YOUR_PUSH_APP_ID", "YOUR_PUSH_APP_KEY");
        assertNull(shadowOf(app).getNextStartedService());
        Robolectric.buildService(PushService.class).create().startCommand(0, 1);
        settle(500);
        assertNull(request("p/getinfo"));
    }
}
