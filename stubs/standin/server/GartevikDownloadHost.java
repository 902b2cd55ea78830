/*
 * Stand-in for the download server of the gartevik download ads (dl.gartevik.example): it answers the
 * file under stubs/server/dl.gartevik.example<path> as an APK, sent at a slow line's pace (256 bytes
 * each 100 ms) so that the download takes a while; a missing file is a 404.
 */
package standin.server;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

public final class GartevikDownloadHost {
    private GartevikDownloadHost() {
    }

    public static void register() {
        ServerStandIn.handle("dl.gartevik.example/", request -> {
            String file = ServerStandIn.settings(request.hostAndPath());
            if (file == null) {
                return new MockResponse().setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(file).throttleBody(256, 100, TimeUnit.MILLISECONDS);
        });
    }
}
