/*
 * Stand-in for the app's API server (and its image, wap and analytics hosts), on okhttp's
 * MockWebServer. A request for /<path> is answered with the file <dir>/<path> when it exists
 * (an image or other file, by its extension), else with <dir>/<path>.json, else 404; the query
 * and body are not read. <dir> is the system property "stub.api" (default "stubs/api").
 * In a .json reply "${host}" stands for this server's base address (links to its images) and
 * "${authority}" for its bare host:port (the push server's iplist).
 *
 *   ApiServer server = new ApiServer().start();
 *   server.pointApp();                 // every host the app names, after the Application exists
 *   server.getServer().takeRequest();  // what the app asked, in order
 *   server.shutdown();
 */
package com.dradelia.news.stub;

import com.dradelia.tech.http.DataRequest;
import com.netease.tech.analysis.MobileAnalysis;
import com.sydator.tech.push.PushLog;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class ApiServer {
    public static final String DIR_PROPERTY = "stub.api";
    public static final String DEFAULT_DIR = "stubs/api";
    public static final String HOST = "${host}";
    public static final String AUTHORITY = "${authority}";
    private static final String JSON = "application/json; charset=utf-8";

    private final MockWebServer server = new MockWebServer();
    private final File dir;

    public ApiServer() {
        this(new File(System.getProperty(DIR_PROPERTY, DEFAULT_DIR)));
    }

    public ApiServer(File dir) {
        this.dir = dir;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    public ApiServer start() throws IOException {
        server.start();
        return this;
    }

    /** The base address, without a trailing slash, e.g. http://localhost:40123. */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** The bare host:port, e.g. localhost:40123. */
    public String authority() {
        return url().substring(url().indexOf("://") + 3);
    }

    /** Points the app's hosts (DataRequest's, the analytics and the push host) at this server. */
    public ApiServer pointApp() {
        String base = url();
        DataRequest.apiHostWithScheme = base;
        DataRequest.srvHostWithScheme = base;
        DataRequest.imgHostWithScheme = base;
        DataRequest.wapHostWithScheme = base;
        DataRequest.ucHostWithScheme = base;
        MobileAnalysis.getInstance().setHost(base + "/appbi/");
        PushLog.setHost(authority() + "/p/getinfo");
        PushLog.setPath(authority() + "/mpush/service/regDeviceExtra.do");
        return this;
    }

    public MockWebServer getServer() {
        return server;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The reply to one request, by the rule above. */
    public MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        try {
            path = URLDecoder.decode(path, "UTF-8");
            File file = new File(dir, path);
            if (path.length() > 0 && file.isFile()) {
                return answer(file, contentType(file.getName()));
            }
            File json = new File(dir, path + ".json");
            if (json.isFile()) {
                String body = new String(Files.readAllBytes(json.toPath()), "UTF-8").replace(HOST, url())
                        .replace(AUTHORITY, authority());
                return new MockResponse().setHeader("Content-Type", JSON).setBody(body);
            }
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    private static MockResponse answer(File file, String contentType) throws IOException {
        return new MockResponse()
                .setHeader("Content-Type", contentType)
                .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
