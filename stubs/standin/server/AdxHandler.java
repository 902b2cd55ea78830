/*
 * Not a real server's code: the part of TopOn's ADX server the server stand-in plays for DSP bidding.
 * GET adx.anythink.example/bid?slot_id=<slot>&token=<DSP bidding token> answers the offer
 * {"adm": "<creative JSON with the token>"}, the creative being the settings file
 * adx.anythink.example/creative/<slot>.json; a slot without one, or no token, gets no bid (204).
 * Register it with ServerStandIn.handle(AdxHandler.PREFIX, new AdxHandler()).
 */
package standin.server;

import okhttp3.mockwebserver.MockResponse;

public final class AdxHandler implements ServerStandIn.Handler {

    public static final String PREFIX = "adx.anythink.example/bid";

    @Override
    public MockResponse answer(ServerStandIn.Taken request) {
        String slot = request.url.queryParameter("slot_id");
        String token = request.url.queryParameter("token");
        String creative = slot == null ? null : ServerStandIn.settings("adx.anythink.example/creative/" + slot + ".json");
        if (creative == null || token == null || token.isEmpty()) {
            return new MockResponse().setResponseCode(204);
        }
        String adm = creative.trim().replaceFirst("^\\{", "{\"token\": " + quote(token) + ", ");
        return ServerStandIn.json("{\"adm\": " + quote(adm) + "}");
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }
}
