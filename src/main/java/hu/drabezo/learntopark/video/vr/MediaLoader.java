/*
 * Loads a 360-degree video for a parking item and shows it on a sphere mesh through a
 * SceneRenderer. MediaLoaderTask builds the mesh, reads drive side and quality from the settings,
 * fetches a token and prepares a MediaPlayer in the background. Its prepared callback stores the
 * player and calls displayWhenReady. onGlSceneReady supplies the renderer and calls the same
 * method, so the renderer and the media may arrive in either order, and only the call that finds
 * both creates the display surface. On failure an error text is set instead, and a grid with the
 * message is drawn. displayWhenReady, pause, resume and destroy synchronise on the loader, so
 * destroy cannot interleave with surface setup.
 */
package hu.drabezo.learntopark.video.vr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;

import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.controller.CustomDialogController;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.rest.RestClient;
import hu.drabezo.learntopark.util.LTPHelper;
import hu.drabezo.learntopark.util.VideoConstants;
import hu.drabezo.learntopark.util.VideoQuality;
import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.video.vr.rendering.Mesh;
import hu.drabezo.learntopark.video.vr.rendering.SceneRenderer;

import java.io.IOException;

public class MediaLoader {

    private static final String TAG = "MediaLoader";

    public static final String MEDIA_FORMAT_KEY = "stereoFormat";

    /** Angular extent of the sphere. */
    private static final int DEFAULT_SPHERE_VERTICAL_DEGREES = 180;
    private static final int DEFAULT_SPHERE_HORIZONTAL_DEGREES = 360;

    /** The sphere has a 50 meter radius. */
    private static final int SPHERE_RADIUS_METERS = 50;

    /** The sphere is rendered with this many stacks. */
    private static final int DEFAULT_SPHERE_ROWS = 12;

    /** Each stack is rendered with this many slices. */
    private static final int DEFAULT_SPHERE_COLUMNS = 24;

    /** The height of the texture containing the error message. */
    private static final int DEFAULT_SURFACE_HEIGHT_PX = 2048;

    private final Activity context;

    private SceneRenderer sceneRenderer;

    /** The display surface that is registered with the video renderer. */
    private Surface displaySurface;

    Bitmap mediaImage;

    MediaPlayer mediaPlayer;

    Mesh mesh;

    /**
     * Set by the loader task on failure; a non-null value is one of the three inputs that lets
     * displayWhenReady proceed.
     */
    String errorText;

    /**
     * Set by destroy; from then on displayWhenReady only releases a player that finished preparing
     * late.
     */
    private boolean isDestroyed = false;

    private MediaLoaderTask mediaLoaderTask;

    public MediaLoader(Activity context) {
        this.context = context;
    }

    /** Starts loading the video of the item passed in the intent. */
    public void handleIntent(Intent intent, VideoUiView uiView, ProgressBar progressBar) {
        // The intent must carry extras with the "item" parcelable; the item decides the video id
        // and whether a locked token is requested.
        ParkingListItem item = intent.getExtras().getParcelable("item");
        mediaLoaderTask = new MediaLoaderTask(uiView, progressBar, item);
        mediaLoaderTask.execute(intent);
    }

    /**
     * This listener is notified when the {@link SceneRenderer} is ready for customization.
     */
    public void onGlSceneReady(SceneRenderer sceneRenderer) {
        this.sceneRenderer = sceneRenderer;
        displayWhenReady();
    }

    /**
     * If all resources required for showing a panorama are available, configures the renderer mesh
     * and registers the display surface with the {@link SceneRenderer}.
     */
    private synchronized void displayWhenReady() {
        // After destroy, a player that finished preparing late is released here and never attached
        // to a surface.
        if (isDestroyed) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            return;
        }
        // A non-null surface marks setup as done, so the second of the two callers and any repeat
        // call return without work.
        if (displaySurface != null) {
            // Already initialized.
            return;
        }
        // Proceeds only when the renderer exists and at least one of error text, image or player
        // is present.
        if (!((errorText != null) || (mediaImage != null) || (mediaPlayer != null))
                || (sceneRenderer == null)) {
            // Not ready.
            return;
        }

        if (mediaPlayer != null) {
            // The display is sized to the video's own dimensions and uses the sphere mesh built by
            // the task.
            displaySurface =
                    sceneRenderer.createDisplay(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(),
                            mesh);
            mediaPlayer.setSurface(displaySurface);
            mediaPlayer.setLooping(true);
            // On a playback error the stored quality setting, with spaces removed, is mapped to
            // VideoQuality. At Normal quality the device is reported as unsupported; at any other
            // quality the user is asked to change it.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SettingsSharedPreferences ssp = new SettingsSharedPreferences(sharedPreferences);
                    if (VideoQuality.valueOf(ssp.getVideoQualitySettings().getQuality().replace(" ", "")) == VideoQuality.Normal)
                        showNotSupportedDeviceDialog();
                    else
                        showChangeQualityDialog();
                    return false;
                }
            });
            mediaPlayer.start();
        } else if (mediaImage != null) {
            displaySurface =
                    sceneRenderer.createDisplay(
                            mediaImage.getWidth(),
                            mediaImage.getHeight(),
                            mesh);
            // A still image is drawn once at the origin and posted, since nothing redraws it
            // later.
            Canvas canvas = displaySurface.lockCanvas(null);
            canvas.drawBitmap(mediaImage, 0, 0, null);
            displaySurface.unlockCanvasAndPost(canvas);
        } else {
            // Indicate the error visually.
            int surfaceHeightPx = DEFAULT_SURFACE_HEIGHT_PX;
            int surfaceWidthPx = 2 * surfaceHeightPx;
            mesh = Mesh.createUvSphere(SPHERE_RADIUS_METERS,
                    DEFAULT_SPHERE_ROWS, DEFAULT_SPHERE_COLUMNS,
                    DEFAULT_SPHERE_VERTICAL_DEGREES, DEFAULT_SPHERE_HORIZONTAL_DEGREES,
                    0);
            displaySurface = sceneRenderer.createDisplay(surfaceWidthPx, surfaceHeightPx, mesh);
            Canvas canvas = displaySurface.lockCanvas(null);
            renderEquirectangularGrid(canvas, errorText);
            displaySurface.unlockCanvasAndPost(canvas);
        }
    }

    private void showNotSupportedDeviceDialog() {
        LTPHelper.showCustomDialog(context, new CustomDialogController() {
            @Override
            public void firstButtonClicked() {
                context.onBackPressed();
            }
            @Override
            public void secondButtonClicked() {
            }
        }, R.string.not_supported_360, android.R.string.ok);
    }

    private void showChangeQualityDialog() {
        LTPHelper.showCustomDialog(context, new CustomDialogController() {
            @Override
            public void firstButtonClicked() {
                context.onBackPressed();
            }
            @Override
            public void secondButtonClicked() {
            }
        }, R.string.change_quality, android.R.string.ok);
    }

    /**
     * Renders an equirectangular grid.
     *
     * <p>Renders a longitude line every 15 degrees and a latitude line every 15 degrees.
     * Every third line is rendered thick. Optionally renders error text below the
     * equator, if provided.
     *
     * @param output the canvas to render to.
     * @param errorText the error text to display, or null.
     */
    private static void renderEquirectangularGrid(Canvas output, String errorText) {
        int canvasWidth = output.getWidth();
        int canvasHeight = output.getHeight();
        int thinLineWidth = canvasWidth / 1024;
        int thickLineWidth = canvasWidth / 256;

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // The lower half is black and the upper half gray, so the horizon stays visible from
        // inside the sphere.
        output.drawRect(0, canvasHeight / 2, canvasWidth, canvasHeight, paint);
        paint.setColor(Color.GRAY);
        output.drawRect(0, 0, canvasWidth, canvasHeight / 2, paint);
        paint.setColor(Color.WHITE);

        // 24 columns over 360 degrees gives a line every 15 degrees; i % 3 == 0 makes every 45
        // degrees thick, starting at x = 0.
        for (int i = 0; i < DEFAULT_SPHERE_COLUMNS; ++i) {
            int x = canvasWidth * i / DEFAULT_SPHERE_COLUMNS;
            paint.setStrokeWidth(i % 3 == 0 ? thickLineWidth : thinLineWidth);
            output.drawLine(x, 0, x, canvasHeight, paint);
        }
        // 12 rows over 180 degrees also gives 15-degree spacing, with thick lines at rows 0, 3, 6
        // and 9.
        for (int i = 0; i < DEFAULT_SPHERE_ROWS; ++i) {
            int y = canvasHeight * i / DEFAULT_SPHERE_ROWS;
            paint.setStrokeWidth(i % 3 == 0 ? thickLineWidth : thinLineWidth);
            output.drawLine(0, y, canvasWidth, y, paint);
        }
        if (errorText != null) {
            // At 2048 px height the text is 32 px, centred horizontally, with its baseline at 9/16
            // of the height (1152 px), just below the equator at 1024 px.
            paint.setTextSize(canvasHeight / 64);
            paint.setColor(Color.RED);
            float textWidth = paint.measureText(errorText);
            output.drawText(
                    errorText, canvasWidth / 2 - textWidth / 2, 9 * canvasHeight / 16, paint);
        }
    }

    /**
     * Before the player is prepared, pause and resume do nothing.
     */
    public synchronized void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public synchronized void resume() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Releases the player and sets the flag, so a player that is still preparing is released by
     * displayWhenReady instead of started.
     */
    public synchronized void destroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isDestroyed = true;
    }

    /**
     * Runs the blocking network and prepare work off the UI thread and shows the progress bar
     * around it.
     */
    private class MediaLoaderTask extends AsyncTask<Intent, Void, Void> {
        private ParkingListItem item;

        private final VideoUiView uiView;
        private ProgressBar progressBar;

        public MediaLoaderTask(VideoUiView uiView, ProgressBar progressBar, ParkingListItem item) {
            this.uiView = uiView;
            this.progressBar = progressBar;
            this.item = item;
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Intent... intent) {
            // The mesh is assigned before the player is prepared, so displayWhenReady finds it
            // when the prepared callback runs.
            mesh = Mesh.createUvSphere(SPHERE_RADIUS_METERS,
                    DEFAULT_SPHERE_ROWS, DEFAULT_SPHERE_COLUMNS,
                    DEFAULT_SPHERE_VERTICAL_DEGREES, DEFAULT_SPHERE_HORIZONTAL_DEGREES,
                    0);
            MediaPlayer mp = null;
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                SettingsSharedPreferences settingsSharedPreferences = new SettingsSharedPreferences(sharedPreferences);
                // valueOf throws IllegalArgumentException when the stored side or the item id
                // matches no constant, and that lands in the catch below.
                VideoConstants.DriveType drive = VideoConstants.DriveType.valueOf(settingsSharedPreferences.getWheelInfo().getSide());
                VideoConstants.ID id = VideoConstants.ID.valueOf(item.getId());
                // The quality label is normalised by removing spaces and lower-casing it before it
                // goes into the URL.
                String quality = settingsSharedPreferences.getVideoQualitySettings().getQuality().replace(" ", "").toLowerCase();
                // A locked token is requested only when the item is not free.
                String token = RestClient.getInstance().getToken(!item.isFree()).getToken();
                String url = LTPHelper.generateVideoUrl(drive, VideoConstants.Type.PARKING, id, VideoConstants.MediaType.VIDEO_360, quality);
                mp = new MediaPlayer();
                // The token is appended with "&", which relies on the generated URL already having
                // a query part.
                mp.setDataSource(url + "&token=" + token);

                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
                        // Shows the buffering percentage on the video UI.
                        uiView.updateBufferText(percent + " %");
                    }
                });
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // The outer mediaPlayer field is set only here, so it stays null until
                        // preparation succeeds.
                        MediaLoader.this.mediaPlayer = mediaPlayer;
                        MediaLoader.this.displayWhenReady();
                    }
                });
                // Blocks this background thread until the stream is ready or fails.
                mp.prepare();
            } catch (IOException | IllegalArgumentException e) {
                // An unmatched side or id also lands here. A non-null errorText makes
                // displayWhenReady draw the grid with this message.
                if (mp != null) {
                    // A half-configured player is released; the outer mediaPlayer field was never
                    // set, so nothing else holds it.
                    mp.release();
                }
                errorText = String.format("Error loading file: %s", e);
                Log.e(TAG, errorText);
                displayWhenReady();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // The UI view receives the outer mediaPlayer field, which is still null if loading
            // failed or the prepared callback has not yet run.
            progressBar.setVisibility(View.GONE);
            if (uiView != null)
                uiView.setMediaPlayer(mediaPlayer);
        }

    }
}
