/*
 * Tests the 2D video player activity: playback with subtitles, caption timing, resuming after the
 * background, one retry of a failed subtitle load, and subtitles switched off. A local HttpServer,
 * shared by the whole class, serves SRT text for the timing and failure cases. A static counter
 * records its requests, and gap() resets the counter each time it builds a URL. The Videos helpers
 * start the activity, wait for the player and advance the clock.
 */
package hu.drabezo.learntopark.video;

import static hu.drabezo.learntopark.video.Videos.later;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.JZVideoPlayer;
import hu.drabezo.learntopark.AppDriver;
import hu.drabezo.learntopark.R;
import hu.drabezo.learntopark.activity.New2DVideoPlayerActivity;
import hu.drabezo.learntopark.rest.Config;
import hu.drabezo.learntopark.view.VideoPlayer;

/** Job 11: the 2D player, its subtitles from the content server, caption timing, retry and error text. */
@RunWith(RobolectricTestRunner.class)
public class New2DVideoPlayerTest {

    private static final String VIDEO = Config.ROOT_URL + "/content/left/intro/introduction/video";
    /**
     * Two cues, at 200 to 400 ms and 600 to 800 ms, with gaps before, between and after; the
     * second cue has two lines.
     */
    private static final String GAP_SRT = "1\n00:00:00,200 --> 00:00:00,400\none\n\n2\n00:00:00,600 --> 00:00:00,800\ntwo\nlines\n";
    /**
     * Counts requests to every path; tests reset it before each open and read it afterwards.
     */
    private static final AtomicInteger requests = new AtomicInteger();
    private static HttpServer subtitles;

    /** Subtitles for the timing and failure cases: /gap always, /once from the second request, others never. */
    @BeforeClass
    public static void serveSubtitles() throws Exception {
        // Port 0 lets the system pick a free port, which gap reads back.
        subtitles = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        subtitles.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = GAP_SRT.getBytes(StandardCharsets.UTF_8);
            // && binds tighter than ||, so this is (count > 1 && /once) || /gap. The counter rises
            // on every request, so /once fails on its first request and succeeds on the second.
            boolean ok = requests.incrementAndGet() > 1 && path.equals("/once") || path.equals("/gap");
            // A length of -1 sends headers with no body.
            exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
            if (ok) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        subtitles.start();
    }

    @AfterClass
    public static void stopSubtitles() {
        subtitles.stop(0);
    }

    @Test
    public void playsWithSubtitlesStartsAgainAtTheEndAndBackLeaves() {
        AppDriver app = open(VIDEO + "/subtitle?language=en");
        VideoPlayer player = Videos.player(app);
        assertEquals(JZVideoPlayer.CURRENT_STATE_PLAYING, player.currentState);
        // The data source keeps normal quality and has a token parameter appended.
        assertTrue(JZMediaManager.getCurrentDataSource().toString().startsWith(VIDEO + "?quality=normal&token="));
        later(300);
        assertEquals("Introduction (video)", subtitle(app));
        later(500);
        assertEquals("Placeholder subtitle.", subtitle(app));
        Intent first = app.activity.getIntent();
        // At the end the activity finishes and starts itself again with the same extras.
        later(700);
        Videos.until(app.activity::isFinishing);
        assertTrue(app.activity.isFinishing());
        Intent again = shadowOf(app.activity).peekNextStartedActivity();
        assertEquals(New2DVideoPlayerActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(first.getExtras().toString(), again.getExtras().toString());
        app.follow();
        // In the restarted player, the back button finishes the activity.
        Videos.player(app).backButton.performClick();
        assertTrue(app.activity.isFinishing());
    }

    @Test
    public void captionsShowFromStartToEndInclusive() {
        AppDriver app = open(gap("/gap"));
        Videos.player(app);
        // Paused, so the position set below is not moved on by playback before the caption updates
        // 100 ms later.
        JZMediaManager.pause();
        // Paired with at by index: 200 and 600 show their cues, so starts are inclusive; 400 and
        // 800 still show theirs, so ends are inclusive; 199, 401 and 801 show nothing.
        String[] shown = {null, "one", null, "one", "two\nlines", null, "two\nlines"};
        int[] at = {199, 200, 401, 400, 600, 801, 800};
        for (int i = 0; i < at.length; i++) {
            shadowOf(((JZMediaSystem) JZMediaManager.instance().jzMediaInterface).mediaPlayer).setCurrentPosition(at[i]);
            later(100);
            assertEquals("at " + at[i], shown[i], subtitle(app));
        }
    }

    @Test
    public void subtitlesGoOnAfterLeavingAndComingBack() {
        AppDriver app = open(gap("/gap"));
        Videos.player(app);
        // A full stop and restart cycle; the captions must keep updating afterwards.
        app.controller.pause().stop().restart().resume();
        Videos.player(app);
        later(300);
        assertEquals("one", subtitle(app));

        // The loading ends while the player is in the background.
        List<Runnable> loading = new ArrayList<>();
        // The subtitle load is queued here instead of run; the executor is reset to null at once
        // so later tasks run normally.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        app = open(gap("/gap"));
        ShadowPausedAsyncTask.overrideExecutor(null);
        app.controller.pause().stop();
        // The load finishes while the activity is stopped; later(0) delivers its result before the
        // return.
        loading.forEach(Runnable::run);
        later(0);
        app.controller.restart().resume();
        Videos.player(app);
        later(300);
        assertEquals("one", subtitle(app));
        assertEquals(View.GONE, app.find(R.id.tv_error).getVisibility());
    }

    @Test
    public void retriesOnceThenShowsTheErrorText() {
        // On /once the first request fails and the retry succeeds: two requests, no error text,
        // and the parent still holds one child.
        AppDriver app = open(gap("/once"));
        assertEquals(2, requests.get());
        assertEquals(View.GONE, app.find(R.id.tv_error).getVisibility());
        assertEquals(1, ((ViewGroup) app.find(R.id.parent)).getChildCount());

        requests.set(0);
        // On /never both requests fail. The parent is emptied, the common error text shows, and
        // the count of two shows there is only one retry.
        app = open(gap("/never"));
        TextView error = app.find(R.id.tv_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.activity.getString(R.string.common_error), error.getText().toString());
        assertEquals(0, ((ViewGroup) app.find(R.id.parent)).getChildCount());
        assertEquals(2, requests.get());
    }

    @Test
    public void subtitlesOffFetchesNone() {
        // With subtitles off, no request is made and no caption is shown.
        AppDriver app = Videos.driver("left").start(intent(gap("/gap"), false));
        Videos.player(app);
        later(300);
        assertEquals(null, subtitle(app));
        assertEquals(0, requests.get());
    }

    /**
     * Resets the counter whenever a URL is built, so each open counts its own requests.
     */
    private static String gap(String path) {
        requests.set(0);
        return "http://127.0.0.1:" + subtitles.getAddress().getPort() + path;
    }

    private static AppDriver open(String subtitleUrl) {
        return Videos.driver("left").start(intent(subtitleUrl, true));
    }

    private static Intent intent(String subtitleUrl, boolean needSubtitle) {
        return new Intent(RuntimeEnvironment.getApplication(), New2DVideoPlayerActivity.class)
                .putExtra(New2DVideoPlayerActivity.KEY_VIDEO_URL, VIDEO + "?quality=normal")
                .putExtra(New2DVideoPlayerActivity.EXTRA_NEED_SUBTITLE, needSubtitle)
                .putExtra(New2DVideoPlayerActivity.EXTRA_SUBTITLE_URL, subtitleUrl);
    }

    private static String subtitle(AppDriver app) {
        TextView view = app.find(R.id.tv_subtitle);
        // null stands for a hidden caption view.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }
}
