/*
 * Background task that prepares a video for the 2D player. It requests an access token from
 * RestClient, and when subtitles are needed it downloads the subtitle file with that token, copies
 * it into a cache temp file and parses it as SRT. The token and the parsed subtitles are kept in
 * fields written on the background thread and read in onPostExecute on the UI thread. The video
 * URL with the token appended is then handed to the activity, or the activity is told to show its
 * loading error.
 */
package hu.drabezo.learntopark.video;

import android.os.AsyncTask;
import android.util.Log;

import hu.drabezo.learntopark.activity.New2DVideoPlayerActivity;
import hu.drabezo.learntopark.model.GenerateTokenResponse;
import hu.drabezo.learntopark.model.ParkingListItem;
import hu.drabezo.learntopark.rest.RestClient;
import hu.drabezo.learntopark.util.subtitle.FormatSRT;
import hu.drabezo.learntopark.util.subtitle.TimedTextObject;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class VideoAndSubtitleIniter extends AsyncTask<Void, Integer, Boolean> {

    private static final String TAG = "VideoAndSubtitleIniter";

    /**
     * Timeouts in milliseconds: 5 s to connect and 30 s between reads on the subtitle download.
     */
    private static final int TIMEOUT_CONNECTION = 5000;
    private static final int TIMEOUT_SOCKET = 30000;

    private New2DVideoPlayerActivity activity;

    private String videoUrl;
    private String subtitleUrl;
    private boolean needSubtitle;
    private ParkingListItem item;

    private String token;
    private TimedTextObject ttoSubtitle;


    public VideoAndSubtitleIniter(New2DVideoPlayerActivity activity, String videoUrl, String subtitleUrl, boolean needSubtitle, ParkingListItem item) {
        this.videoUrl = videoUrl;
        this.subtitleUrl = subtitleUrl;
        this.activity = activity;
        this.needSubtitle = needSubtitle;
        this.item = item;
    }

    /**
     * Fills token, and ttoSubtitle when needSubtitle is set; any I/O failure from the token
     * request or the download propagates to doInBackground.
     */
    private void call() throws IOException {
        // Without an item the content is treated as free
        boolean locked = false;
        if (item != null) {
            locked = !item.isFree();
        }
        // A locked token is requested only for a non-free item, for example item.isFree() true
        // gives getToken(false).
        GenerateTokenResponse response = RestClient.getInstance().getToken(locked);
        token = response.getToken();
        if (needSubtitle) {
            ttoSubtitle = getSubtitleFile(response.getToken());
        }
    }

    /**
     * Any exception from call() triggers exactly one full retry, repeating both the token request
     * and the subtitle download; a second failure yields false.
     */
    @Override
    protected Boolean doInBackground(Void ...voids){
        try {
            call();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                call();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * The token is joined with "&", so videoUrl must already carry a query part; exceptions thrown
     * by the activity also fall back to the error view.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        try {
            if (success) {
                activity.showLoadingError(false);
                activity.startPlayback(videoUrl+ "&token=" + token, ttoSubtitle, needSubtitle);
            } else {
                activity.showLoadingError(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.showLoadingError(true);
        }
    }

    /**
     * Logs only the first published value as a percentage.
     */
    @Override
    protected void onProgressUpdate(Integer ...values) {
        super.onProgressUpdate(values);
        Log.i(TAG, "video download: " + values[0] + "%");
    }

    /**
     * Each call writes to a new uniquely named temp file in the cache dir, parses that file as SRT
     * and deletes it.
     */
    private TimedTextObject getSubtitleFile(String token) throws IOException {
        // Created in the activity's cache dir, so the file needs no storage permission.
        File tempFile = File.createTempFile("subtitle_temp", ".srt", activity.getCacheDir());
        InputStream is = null;
        OutputStream os = null;

        URL url = new URL(subtitleUrl);

        Log.i(TAG, "subtitle download beginning: " + url);
        URLConnection conn = url.openConnection();

        conn.setReadTimeout(TIMEOUT_SOCKET);
        conn.setConnectTimeout(TIMEOUT_CONNECTION);

        // The subtitle request is authorised with the same token that is later appended to the
        // video URL.
        conn.setRequestProperty("Authorization", "Bearer " + token);

        try {
            is = conn.getInputStream();
            os = new FileOutputStream(tempFile, false);

            copyFile(is, os);
        } finally {
            // Both streams are closed before parsing, so the file is fully written when it is read
            // back, and also when the download fails.
            closeStreams(is, os);
        }
        FormatSRT formatSRT = new FormatSRT();
        // Parsing starts only after closeStreams, so a failed download throws before this point
        // and skips parsing.
        TimedTextObject timedTextObject = formatSRT.parseFile(tempFile.getName(), new FileInputStream(tempFile));
        tempFile.delete();
        Log.i(TAG, "subtitle download completed");
        return timedTextObject;
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only count bytes so a short final
     * chunk is not padded.
     */
    private void copyFile(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /**
     * Null entries are skipped, which covers a stream that was never opened, and a failing close
     * is only logged so the remaining streams still get closed.
     */
    private void closeStreams(Closeable ...objects) {
        if (objects != null) {
            for (Closeable obj : objects) {
                if (obj != null) {
                    try {
                        obj.close();
                    } catch (IOException e) { e.printStackTrace(); }
                }
            }
        }
    }
}
