/*
 * Stand-in for the ad servers, config servers and report collectors the project calls
 * (sdk.config-server.example, api.adserver.example, api.example, collector.example, the evlavio
 * backend, the gartevik ad host). One okhttp MockWebServer on this machine's loopback answers them
 * all: start() points the JVM's http proxy at it, so the code's own URLs reach it unchanged.
 * It answers GET and POST from settings files under stubs/server/<host><path>.<first query value>,
 * else stubs/server/<host><path> (a missing file is a 404), lets a part add a handler for a host
 * and path prefix, and records every request it takes.
 */
package standin.server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class ServerStandIn {

    /** A handler answers the requests under one host and path prefix. */
    public interface Handler {
        MockResponse answer(Taken request);
    }

    /** One request the stand-in took. */
    public static final class Taken {
        public final String method;
        public final HttpUrl url;
        public final String body;
        public final RecordedRequest raw;

        Taken(RecordedRequest raw) {
            this.raw = raw;
            this.method = raw.getMethod();
            HttpUrl u = raw.getRequestUrl();
            String line = raw.getRequestLine();
            String target = line.split(" ").length > 1 ? line.split(" ")[1] : "";
            HttpUrl absolute = HttpUrl.parse(target);
            this.url = absolute != null ? absolute : u;
            this.body = raw.getBody().readString(StandardCharsets.UTF_8);
        }

        public String hostAndPath() {
            return url.host() + url.encodedPath();
        }

        @Override
        public String toString() {
            return method + " " + url + (body.isEmpty() ? "" : " " + body);
        }
    }

    public static final File SETTINGS = new File("stubs/server");

    private static MockWebServer server;
    private static final List<Taken> taken = new CopyOnWriteArrayList<>();
    private static final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();

    private ServerStandIn() {
    }

    /** Starts the server once and points the JVM's http proxy at it; returns its port. */
    public static synchronized int start() {
        if (server == null) {
            server = new MockWebServer();
            server.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest recorded) {
                    Taken request = new Taken(recorded);
                    taken.add(request);
                    return answer(request);
                }
            });
            try {
                server.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server.getPort();
    }

    /** Answers requests whose host + path start with the prefix (e.g. "api.example/ad/"). */
    public static void handle(String hostAndPathPrefix, Handler handler) {
        handlers.put(hostAndPathPrefix, handler);
    }

    /** Makes requests under the prefix answer this HTTP status until cleared with 0. */
    public static void fail(String hostAndPathPrefix, int status) {
        if (status == 0) {
            failures.remove(hostAndPathPrefix);
        } else {
            failures.put(hostAndPathPrefix, status);
        }
    }

    /** The requests taken so far whose host + path contain the part, in order. */
    public static List<Taken> taken(String part) {
        List<Taken> list = new ArrayList<>();
        for (Taken t : taken) {
            if (t.hostAndPath().contains(part)) {
                list.add(t);
            }
        }
        return list;
    }

    public static void clear() {
        taken.clear();
        failures.clear();
    }

    /** Reads a settings file under stubs/server, or null when there is none. */
    public static String settings(String name) {
        File file = new File(SETTINGS, name);
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static MockResponse json(String body) {
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/json; charset=utf-8").setBody(body);
    }

    private static MockResponse answer(Taken request) {
        String hostAndPath = request.hostAndPath();
        for (Map.Entry<String, Integer> e : failures.entrySet()) {
            if (hostAndPath.startsWith(e.getKey())) {
                return new MockResponse().setResponseCode(e.getValue()).setBody("error " + e.getValue());
            }
        }
        String best = null;
        for (String prefix : handlers.keySet()) {
            if (hostAndPath.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            return handlers.get(best).answer(request);
        }
        String body = request.url.querySize() > 0 ? settings(hostAndPath + "." + request.url.queryParameterValue(0)) : null;
        if (body == null) {
            body = settings(hostAndPath);
        }
        if (body == null) {
            return new MockResponse().setResponseCode(404).setBody("no settings for " + hostAndPath);
        }
        return json(body);
    }
}
