/*
 * Stand-in for the gartevik ad host's task API (GET /api/wap/task?adType=..&adId=..), the host the
 * remote config names (ad.gartevik.example). It answers the task in the settings file
 * stubs/server/ad.gartevik.example/api/wap/task with the asked id (adId, else a new one) and ad type
 * put in; a request without an ad type gets code 1 and no task.
 */
package standin.server;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;

public final class GartevikTaskHost {
    private static final AtomicInteger next = new AtomicInteger();

    private GartevikTaskHost() {
    }

    public static void register() {
        ServerStandIn.handle("ad.gartevik.example/api/wap/task", new ServerStandIn.Handler() {
            @Override
            public MockResponse answer(ServerStandIn.Taken request) {
                String adType = request.url.queryParameter("adType");
                if (adType == null || adType.isEmpty()) {
                    return ServerStandIn.json("{\"code\":1,\"msg\":\"no task for this ad type\"}");
                }
                String id = request.url.queryParameter("adId");
                if (id == null || id.isEmpty()) {
                    id = "task-" + next.incrementAndGet();
                }
                String task = ServerStandIn.settings("ad.gartevik.example/api/wap/task");
                return ServerStandIn.json(task.replace("{id}", id).replace("{adType}", adType));
            }
        });
    }
}
