/*
 * Not a real server's code: lets the server stand-in serve images. GET <host><path> answers a PNG
 * drawn from the settings file <host><path>, which holds "<width>x<height> #RRGGBB" (a plain
 * rectangle of that colour); a path without one is a 404.
 * Register it for a host, e.g. ServerStandIn.handle("img.anythink.example/", new PngHandler()).
 */
package standin.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public final class PngHandler implements ServerStandIn.Handler {

    @Override
    public MockResponse answer(ServerStandIn.Taken request) {
        String spec = ServerStandIn.settings(request.hostAndPath());
        if (spec == null) {
            return new MockResponse().setResponseCode(404).setBody("no image " + request.hostAndPath());
        }
        String[] parts = spec.trim().split("[x ]+");
        BufferedImage image = new BufferedImage(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(parts[2]));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", "image/png")
                .setBody(new Buffer().write(png.toByteArray()));
    }
}
