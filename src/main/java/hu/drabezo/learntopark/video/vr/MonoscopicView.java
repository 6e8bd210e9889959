/*
 * Shows a video on a sphere through a GLES 2 surface, with a camera that stays looking forward.
 * initialize creates the MediaLoader and a SceneRenderer and installs a renderer whose surface
 * callback sets up GL before handing the scene to the loader. loadMedia gives the intent to the
 * loader along with the control bar. initialize must run before loadMedia, onResume, onPause and
 * destroy, because they all use the loader it creates.
 */
package hu.drabezo.learntopark.video.vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import hu.drabezo.learntopark.video.vr.rendering.SceneRenderer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a 360 video through a fixed forward-looking camera. GL rendering starts in initialize; the
 * media loads through loadMedia.
 */
public class MonoscopicView extends GLSurfaceView {

    private static final float FIELD_OF_VIEW_DEGREES = 90;
    private static final float Z_NEAR = .1f;
    private static final float Z_FAR = 100;

    private MediaLoader mediaLoader;
    private VideoUiView uiView;

    public MonoscopicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Must be called before loadMedia. The renderer reaches the loader from the GL thread once
     * the GL context exists.
     */
    public void initialize(Activity activity, VideoUiView uiView) {
        this.uiView = uiView;
        mediaLoader = new MediaLoader(activity);
        final SceneRenderer sceneRenderer = new SceneRenderer();
        setEGLContextClientVersion(2);
        // Keeping the EGL context over a pause, where the device allows it, keeps the texture and
        // program made in glInit; if the context is lost, onSurfaceCreated runs again.
        setPreserveEGLContextOnPause(true);
        setRenderer(new Renderer() {
            // Written and read only on the GL thread, in onSurfaceChanged and onDrawFrame.
            private final float[] projectionMatrix = new float[16];

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                sceneRenderer.glInit();
                mediaLoader.onGlSceneReady(sceneRenderer);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                GLES20.glViewport(0, 0, width, height);
                // The 90 degree angle is the vertical one; for 1920 by 1080 the aspect is about
                // 1.78, so the horizontal view is wider.
                Matrix.perspectiveM(projectionMatrix, 0, FIELD_OF_VIEW_DEGREES, (float) width / height, Z_NEAR, Z_FAR);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // Only the projection is passed, with no view rotation, so the camera never turns.
                sceneRenderer.glDrawFrame(projectionMatrix);
            }
        });
    }

    public void loadMedia(Intent intent, ProgressBar progressBar) {
        mediaLoader.handleIntent(intent, uiView, progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        mediaLoader.resume();
    }

    @Override
    public void onPause() {
        // The loader pauses before the GL thread stops, the reverse of the order in onResume.
        mediaLoader.pause();
        super.onPause();
    }

    /**
     * The view never calls this itself; its owner must, for the loader to release what it holds.
     */
    public void destroy() {
        mediaLoader.destroy();
    }
}
