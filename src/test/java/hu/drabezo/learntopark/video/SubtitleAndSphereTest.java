/*
 * Checks two pieces of the video code without an Android runtime: FormatSRT reading an SRT text
 * and writing it back, and the vertex array Mesh.createUvSphere builds for a sphere of radius 50.
 * The SRT test feeds five entries, three of them malformed, and expects only the two well-formed
 * ones back in start order. The sphere test reads each vertex as position at offsets 0 to 2 and
 * texture u, v at offsets 3 and 4, and checks where picture points land around the origin.
 */
package hu.drabezo.learntopark.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import hu.drabezo.learntopark.util.subtitle.Caption;
import hu.drabezo.learntopark.util.subtitle.FormatSRT;
import hu.drabezo.learntopark.util.subtitle.TimedTextObject;
import hu.drabezo.learntopark.video.vr.rendering.Mesh;

/** The SRT rules the 2D player rests on, and the sphere the 360 video is drawn on. */
public class SubtitleAndSphereTest {

    @Test
    public void srtKeepsTimesLinesAndStartOrderAndSkipsMalformedEntries() throws Exception {
        // Entries in order: number 2 at one hour; a non-numeric index; a single-dash arrow; number
        // 4 with no text; number 1 with CRLF endings and two text lines. The test expects only
        // entries 1 and 2 to survive.
        String srt = "2\n01:02:03,004 --> 01:02:04,500\nlater\n\n"
                + "x\n00:00:05,000 --> 00:00:06,000\nno number\n\n"
                + "3\n00:00:07,000 -> 00:00:08,000\nbad arrow\n\n"
                + "4\n00:00:09,000 --> 00:00:10,000\n\n"
                + "1\r\n00:00:00,250 --> 00:00:01,000\r\nfirst\r\nsecond line\r\n";
        TimedTextObject tto = new FormatSRT().parseFile("t.srt", new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)));
        // get(0) must be the caption at 250 ms even though it comes last in the input, so the test
        // relies on captions iterating in start order.
        List<Caption> captions = new ArrayList<>(tto.captions.values());
        assertEquals(2, captions.size());
        assertEquals(250, captions.get(0).start.mseconds);
        assertEquals(1000, captions.get(0).end.mseconds);
        // The two text lines are joined with "<br />", and the CR of the CRLF endings must not
        // remain.
        assertEquals("first<br />second line", captions.get(0).content);
        // 01:02:03,004 is 3600000 + 120000 + 3000 + 4 = 3723004 ms, and 01:02:04,500 is 3724500
        // ms.
        assertEquals(3723004, captions.get(1).start.mseconds);
        assertEquals(3724500, captions.get(1).end.mseconds);
        // toFile numbers from 1 in start order, splits "<br />" back into lines and ends each
        // caption with an empty line.
        assertArrayEquals(new String[]{"1", "00:00:00,250 --> 00:00:01,000", "first", "second line", "",
                "2", "01:02:03,004 --> 01:02:04,500", "later", ""}, new FormatSRT().toFile(tto));
    }

    @Test
    public void sphereWrapsTheEquirectangularPictureAroundTheViewer() {
        float[] v = Mesh.createUvSphere(50, 12, 24, 180, 360, 0).vertices;
        // 12 × 24 × 6 vertices, each COORDS_PER_VERTEX floats long, so no vertex is shared between
        // triangles.
        assertEquals(12 * 24 * 6 * Mesh.COORDS_PER_VERTEX, v.length);
        for (int i = 0; i < v.length; i += Mesh.COORDS_PER_VERTEX) {
            assertEquals(50, Math.sqrt(v[i] * v[i] + v[i + 1] * v[i + 1] + v[i + 2] * v[i + 2]), 1e-3);
            // Height follows sin((v − 0.5)π): v = 0.5 gives y = 0 on the equator and v = 1 gives y
            // = 50 at the top.
            assertEquals(50 * Math.sin((v[i + 4] - 0.5) * Math.PI), v[i + 1], 1e-3);
        }
        // The picture centre lands straight ahead on −z, a quarter across on −x and three quarters
        // on +x. u = 0 and u = 1 both land on +z, so the seam closes.
        assertArrayEquals(new float[]{0, 0, -50}, at(v, 0.5f, 0.5f), 1e-3f);
        assertArrayEquals(new float[]{-50, 0, 0}, at(v, 0.25f, 0.5f), 1e-3f);
        assertArrayEquals(new float[]{50, 0, 0}, at(v, 0.75f, 0.5f), 1e-3f);
        assertArrayEquals(new float[]{0, 0, 50}, at(v, 0, 0.5f), 1e-3f);
        assertArrayEquals(at(v, 0, 0.5f), at(v, 1, 0.5f), 1e-3f);
        assertArrayEquals(new float[]{0, 50, 0}, at(v, 0.5f, 1), 1e-3f);
    }

    /** The position of the vertex with texture coordinates u, v. */
    private static float[] at(float[] vertices, float u, float v) {
        for (int i = 0; i < vertices.length; i += Mesh.COORDS_PER_VERTEX) {
            // Exact float equality: a u or v that the mesh produces with any rounding is not
            // found, and the AssertionError names it.
            if (vertices[i + 3] == u && vertices[i + 4] == v) {
                return new float[]{vertices[i], vertices[i + 1], vertices[i + 2]};
            }
        }
        throw new AssertionError("no vertex at " + u + ", " + v);
    }
}
