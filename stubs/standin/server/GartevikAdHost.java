/*
 * Stand-in for the gartevik ad host's ad API (GET /api/wap/ad?pos=..), the host the remote config
 * names (ad.gartevik.example). It answers the ads of the settings file
 * stubs/server/ad.gartevik.example/api/wap/ad/<pos>; a slot without a file gets an answer with no ads.
 * The images its ads name (img.gartevik.example) are PngHandler's.
 */
package standin.server;

public final class GartevikAdHost {
    private GartevikAdHost() {
    }

    public static void register() {
        ServerStandIn.handle("ad.gartevik.example/api/wap/ad", request -> {
            String ads = ServerStandIn.settings("ad.gartevik.example/api/wap/ad/" + request.url.queryParameter("pos"));
            return ServerStandIn.json(ads != null ? ads : "{\"resultCode\":\"0\",\"ads\":[]}");
        });
        ServerStandIn.handle("img.gartevik.example/", new PngHandler());
    }
}
