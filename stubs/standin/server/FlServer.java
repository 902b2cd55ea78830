/*
 * Stand-in for the FL "Yd SaaS" servers: the config server (api.adserver.example:8080/server/config,
 * /api/server_bidding, /server/serverVerify), the S2S ad server (api.example:8080/ad/bid and
 * /ad/api_bidding), the report collector (collector.example/log/...) and the ads' image host
 * (static.fl.example). Requests and answers are encrypted with the SDK's own AesUtils. It answers from
 * stubs/server/fl/placements.json (config by placement id, with its crash_log_sts, default "S"), s2s_ads.json (S2S answers by tagid) and
 * init.json (the init report's answer); an unknown placement or tagid gets the error form {"code":-1}.
 */
package standin.server;

import com.fl.saas.config.utils.AesUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FlServer {

    private FlServer() {
    }

    public static void register() {
        ServerStandIn.handle("api.adserver.example/server/config", FlServer::config);
        ServerStandIn.handle("api.adserver.example/api/server_bidding", FlServer::serverBidding);
        ServerStandIn.handle("api.adserver.example/server/serverVerify", FlServer::verify);
        ServerStandIn.handle("api.example/ad/", FlServer::ad);
        ServerStandIn.handle("collector.example/log/", FlServer::log);
        ServerStandIn.handle("static.fl.example/", FlServer::image);
    }

    private static JSONObject file(String name) {
        try {
            return new JSONObject(ServerStandIn.settings("fl/" + name));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject body(ServerStandIn.Taken request) {
        try {
            return new JSONObject(AesUtils.decrypt(request.body));
        } catch (Exception e) {
            return null;
        }
    }

    private static MockResponse encrypted(JSONObject answer) {
        return ServerStandIn.json(AesUtils.encrypt(answer.toString()));
    }

    private static MockResponse error(String msg) {
        try {
            return encrypted(new JSONObject().put("code", -1).put("msg", msg));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse config(ServerStandIn.Taken request) {
        JSONObject req = body(request);
        if (req == null) {
            return error("bad request");
        }
        JSONObject place = file("placements.json").optJSONObject(req.optString("place_id"));
        if (place == null) {
            return error("unknown place_id " + req.optString("place_id"));
        }
        try {
            place.put("place_id", req.optString("place_id"));
            return encrypted(new JSONObject().put("code", 0).put("req_id", req.optString("id"))
                    .put("crash_log_sts", place.optString("crash_log_sts", "S")).put("adplace", place));
        } catch (Exception e) {
            return error(e.toString());
        }
    }

    /** S2S bidding: each imp whose tagid has an ad at or over its floor bids that ad's price. */
    private static MockResponse serverBidding(ServerStandIn.Taken request) {
        JSONObject req = body(request);
        if (req == null) {
            return error("bad request");
        }
        JSONObject ads = file("s2s_ads.json");
        JSONArray imps = req.optJSONArray("imp");
        JSONArray bids = new JSONArray();
        try {
            for (int i = 0; imps != null && i < imps.length(); i++) {
                JSONObject imp = imps.getJSONObject(i);
                JSONObject answer = ads.optJSONObject(imp.optString("tagid"));
                JSONArray list = answer == null ? null : answer.optJSONArray("ads");
                int price = list == null || list.length() == 0 ? 0 : list.getJSONObject(0).optInt("price");
                if (price > 0 && price >= imp.optInt("bidfloor")) {
                    String tagid = imp.optString("tagid");
                    bids.put(new JSONObject().put("tagid", tagid).put("adv_id", imp.optInt("adv_id")).put("price", price)
                            .put("nurl", "http://api.example:8080/ad/win?tagid=" + tagid)
                            .put("lurl", "http://api.example:8080/ad/loss?tagid=" + tagid));
                }
            }
            return encrypted(new JSONObject().put("code", bids.length() > 0 ? 0 : -1).put("id", req.optString("id")).put("bids", bids));
        } catch (Exception e) {
            return error(e.toString());
        }
    }

    private static MockResponse verify(ServerStandIn.Taken request) {
        JSONObject req = body(request);
        boolean ok = req != null && !req.optString("user_id").isEmpty() && !req.optString("transaction_id").isEmpty();
        return new MockResponse().setResponseCode(200).setBody(ok ? "success" : "fail");
    }

    /** An S2S ad request (/ad/bid by imp.tagid, /ad/api_bidding by place_id). */
    private static MockResponse ad(ServerStandIn.Taken request) {
        JSONObject req = body(request);
        if (req == null) {
            return error("bad request");
        }
        JSONObject imp = req.optJSONObject("imp");
        String tagid = imp != null ? imp.optString("tagid") : req.optString("place_id");
        JSONObject answer = file("s2s_ads.json").optJSONObject(tagid);
        if (answer == null) {
            return error("no ad for tagid " + tagid);
        }
        long delay = answer.optLong("delay_ms");
        answer.remove("delay_ms");
        try {
            answer.put("code", 0);
        } catch (Exception e) {
            return error(e.toString());
        }
        return encrypted(answer).setHeadersDelay(delay, TimeUnit.MILLISECONDS);
    }

    private static MockResponse log(ServerStandIn.Taken request) {
        if (request.url.encodedPath().endsWith("/newInitialization")) {
            return encrypted(file("init.json"));
        }
        return new MockResponse().setResponseCode(200).setBody("ok");
    }

    /** The ads' images: a PNG of the size the path names (.../WxH.png), filled with one colour. */
    private static MockResponse image(ServerStandIn.Taken request) {
        String name = request.url.pathSegments().get(request.url.pathSize() - 1);
        String[] size = name.replace(".png", "").split("x");
        try {
            BufferedImage img = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new Color(0xE8, 0x40, 0x30));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
                    .setBody(new Buffer().write(out.toByteArray()));
        } catch (Exception e) {
            return new MockResponse().setResponseCode(404).setBody("no image " + name);
        }
    }
}
