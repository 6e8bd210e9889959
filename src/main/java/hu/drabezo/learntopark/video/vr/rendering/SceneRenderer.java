/*
 * Renders video frames onto a sphere mesh with GLES 2. glInit creates an external texture name and
 * links a program from the two shaders. createDisplay wraps that texture in a SurfaceTexture and
 * returns a Surface for a producer to write into. Each glDrawFrame takes in the newest frame once
 * the listener has flagged one, then draws the mesh with the given matrix and the texture's
 * transform. The frame flag, texture, mesh and texture id cross threads through an AtomicBoolean
 * and volatile fields.
 */
package hu.drabezo.learntopark.video.vr.rendering;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws the picture of a display Surface on a mesh. glInit and glDrawFrame run on the GL thread;
 * createDisplay may be called from any thread once glInit has run.
 */
public class SceneRenderer {

    /**
     * aTexCoords receives two floats, and GL fills z with 0 and w with 1, so the SurfaceTexture
     * transform applies to (u, v) as a point.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMvpMatrix;\n"
            + "uniform mat4 uTextureMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoords;\n"
            + "varying vec2 vTexCoords;\n"
            + "void main() {\n"
            + "  gl_Position = uMvpMatrix * aPosition;\n"
            + "  vTexCoords = (uTextureMatrix * aTexCoords).xy;\n"
            + "}\n";
    /**
     * The extension directive must come first for samplerExternalOES, the sampler type that
     * SurfaceTexture frames need.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES uTexture;\n"
            + "varying vec2 vTexCoords;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(uTexture, vTexCoords);\n"
            + "}\n";

    /**
     * Set by the producer's thread and cleared by the GL thread; several frames arriving between
     * two draws lead to a single update.
     */
    private final AtomicBoolean frameAvailable = new AtomicBoolean();
    private final float[] textureMatrix = new float[16];
    private volatile SurfaceTexture displayTexture;
    private volatile Mesh displayMesh;
    /**
     * createDisplay reads this from another thread; it stays 0 until glInit has run.
     */
    private volatile int textureId;
    private int program;

    public void glInit() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
    }

    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    /**
     * Returns a Surface of the given size whose frames the GL thread draws on the mesh.
     */
    public Surface createDisplay(int width, int height, Mesh mesh) {
        // The SurfaceTexture binds to whatever GL context is current on the thread that first
        // calls updateTexImage, which here is the GL thread in glDrawFrame.
        SurfaceTexture texture = new SurfaceTexture(textureId);
        // This sets the buffer size for producers that do not choose their own.
        texture.setDefaultBufferSize(width, height);
        texture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                frameAvailable.set(true);
            }
        });
        // The mesh is written before the volatile texture, and glDrawFrame reads the texture
        // first, so once a draw sees the texture it also sees this mesh.
        displayMesh = mesh;
        displayTexture = texture;
        return new Surface(texture);
    }

    public void glDrawFrame(float[] mvpMatrix) {
        // Clearing comes before the null check, so the screen stays blank until a display exists.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        SurfaceTexture texture = displayTexture;
        if (texture == null) {
            return;
        }
        // updateTexImage runs only when a frame has arrived; otherwise the last image and its
        // matrix are drawn again.
        if (frameAvailable.compareAndSet(true, false)) {
            texture.updateTexImage();
            texture.getTransformMatrix(textureMatrix);
        }
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMvpMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTextureMatrix"), 1, false, textureMatrix, 0);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoords = GLES20.glGetAttribLocation(program, "aTexCoords");
        FloatBuffer buffer = displayMesh.vertexBuffer;
        // Each vertex is five 4-byte floats, 20 bytes. Position reads from float 0 and texture
        // coordinates from float 3, byte 12, of the same shared buffer.
        int stride = Mesh.COORDS_PER_VERTEX * 4;
        buffer.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, stride, buffer);
        buffer.position(3);
        GLES20.glVertexAttribPointer(texCoords, 2, GLES20.GL_FLOAT, false, stride, buffer);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoords);
        // One vertex per five floats; a mesh of 2 rows by 4 columns has 2 × 4 × 6 = 48 vertices.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, displayMesh.vertices.length / Mesh.COORDS_PER_VERTEX);
    }
}
