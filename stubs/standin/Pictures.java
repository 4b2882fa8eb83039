// Stand-in for the backend's pictures and reports: placeholder banner and avatar images, the temperature
// curve drawn from readings, and plain-text PDF reports (written by hand, Helvetica, ASCII only).
package standin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import static java.nio.charset.StandardCharsets.ISO_8859_1;

/**
 * Encodes flat-colour banner and avatar images and a two-line chart of readings as PNG through the
 * shared solid and png helpers, and builds a PDF by hand: catalog, page tree and font come first,
 * then one page and one content stream for each 50 lines, and each object's offset in the builder
 * goes into the xref table, where it matches the bytes because only ASCII text reaches the
 * ISO-8859-1 encoding.
 */
class Pictures {

    private static final Color[] BANNERS = {new Color(0x2E7D32), new Color(0x1565C0), new Color(0xEF6C00), new Color(0x6A1B9A)};

    static byte[] banner(int i) {
        return png(solid(640, 320, BANNERS[i]));
    }

    static byte[] avatar() {
        return png(solid(96, 96, Color.LIGHT_GRAY));
    }

    private static BufferedImage solid(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    /** Axes and one line each for temperature01 (blue) and temperature02 (red); readings oldest first. */
    static byte[] curve(List<String[]> readings) {
        int w = 800, h = 400, m = 40, n = readings.size();
        BufferedImage img = solid(w, h, Color.WHITE);
        Graphics2D g = img.createGraphics();
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (String[] r : readings) for (int c = 1; c <= 2; c++) {
            min = Math.min(min, Double.parseDouble(r[c]));
            max = Math.max(max, Double.parseDouble(r[c]));
        }
        double span = max - min < 1 ? 1 : max - min;
        g.setColor(Color.BLACK);
        g.drawLine(m, m, m, h - m);
        g.drawLine(m, h - m, w - m, h - m);
        g.setStroke(new BasicStroke(2));
        for (int c = 1; c <= 2; c++) {
            int[] xs = new int[n], ys = new int[n];
            for (int i = 0; i < n; i++) {
                xs[i] = m + (n == 1 ? 0 : i * (w - 2 * m) / (n - 1));
                ys[i] = h - m - (int) ((Double.parseDouble(readings.get(i)[c]) - min) / span * (h - 2 * m));
            }
            g.setColor(c == 1 ? Color.BLUE : Color.RED);
            g.drawPolyline(xs, ys, n);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A PDF of text lines, 50 to an A4 page; characters outside ASCII are left out. */
    static byte[] pdf(List<String> lines) {
        int per = 50, pages = Math.max(1, (lines.size() + per - 1) / per);
        List<String> objs = new ArrayList<>();
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) kids.append(4 + 2 * p).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder s = new StringBuilder("BT /F1 10 Tf 40 810 Td 15 TL\n");
            for (String line : lines.subList(p * per, Math.min(lines.size(), (p + 1) * per)))
                s.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "").replaceAll("([()\\\\])", "\\\\$1")).append(") '\n");
            s.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * p) + " 0 R >>");
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.size()];
        for (int i = 0; i < objs.size(); i++) {
            offsets[i] = out.length();
            out.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) out.append(String.format("%010d 00000 n \n", off));
        out.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(ISO_8859_1);
    }
}
