package hu.drabezo.learntopark.video.vr.rendering;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Triangles of a sphere around the viewer, textured with an equirectangular picture. Each vertex
 * is x, y, z, u, v; v grows upwards, as GL reads the SurfaceTexture after its transform.
 */
public class Mesh {

    public static final int COORDS_PER_VERTEX = 5;

    public final float[] vertices;
    final FloatBuffer vertexBuffer;

    private Mesh(float[] vertices) {
        this.vertices = vertices;
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertices).position(0);
    }

    /**
     * Builds rows by columns quads, two triangles each, over the given field of view centred on
     * -z, the viewer's forward direction. Only monoscopic media (mediaFormat 0) is laid out.
     */
    public static Mesh createUvSphere(float radius, int rows, int columns, float verticalFovDegrees,
                                      float horizontalFovDegrees, int mediaFormat) {
        float verticalFov = (float) Math.toRadians(verticalFovDegrees);
        float horizontalFov = (float) Math.toRadians(horizontalFovDegrees);
        float[] vertices = new float[rows * columns * 6 * COORDS_PER_VERTEX];
        int[][] corners = {{0, 0}, {1, 0}, {0, 1}, {0, 1}, {1, 0}, {1, 1}};
        int v = 0;
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                for (int[] corner : corners) {
                    float s = (float) (column + corner[0]) / columns;
                    float t = (float) (row + corner[1]) / rows;
                    double theta = (s - 0.5f) * horizontalFov;
                    double phi = (t - 0.5f) * verticalFov;
                    vertices[v++] = (float) (radius * Math.cos(phi) * Math.sin(theta));
                    vertices[v++] = (float) (radius * Math.sin(phi));
                    vertices[v++] = (float) (-radius * Math.cos(phi) * Math.cos(theta));
                    vertices[v++] = s;
                    vertices[v++] = t;
                }
            }
        }
        return new Mesh(vertices);
    }
}
