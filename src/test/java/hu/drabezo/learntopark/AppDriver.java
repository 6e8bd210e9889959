package hu.drabezo.learntopark;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import hu.drabezo.learntopark.util.sharedpreferences.SettingsSharedPreferences;
import hu.drabezo.learntopark.util.sharedpreferences.entry.FirstRunSharedPreferenceEntry;
import hu.drabezo.learntopark.util.sharedpreferences.entry.SettingsWheelSharedPreferenceEntry;

import stubserver.ContentServer;

/** Drives the app as a user would: the content server replacement, the launcher, clicks, waiting. */
public class AppDriver {

    public Activity activity;
    /** Moves the current activity through its lifecycle, as leaving and coming back to it does. */
    public ActivityController<? extends Activity> controller;

    public AppDriver() {
        ContentServer.ensureStarted();
        // A device plays whatever the server sends; Robolectric's player needs to be told so.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A returning user's app: the first run is over and the wheel side is saved, as the app saves them. */
    public static AppDriver returningUser(String side) {
        SettingsSharedPreferences settings = new SettingsSharedPreferences(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        settings.saveFirstRun(new FirstRunSharedPreferenceEntry(false));
        settings.saveWheelInfo(new SettingsWheelSharedPreferenceEntry(side));
        return new AppDriver();
    }

    /** Starts the launcher activity of the manifest, as the home screen does. */
    public AppDriver launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    public AppDriver start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            controller = Robolectric.buildActivity(type, intent).setup();
            activity = controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return idle();
    }

    /** Lets the main looper and the app's background work (server calls) run for a while. */
    public AppDriver idle() {
        long end = System.currentTimeMillis() + 1500;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Idles until the condition holds: the server calls of a loaded machine may need more than one idle. */
    public AppDriver until(BooleanSupplier condition) {
        for (int i = 0; i < 20 && !condition.getAsBoolean(); i++) {
            idle();
        }
        return this;
    }

    /** Moves on to the activity that the current one started, if any. */
    public AppDriver follow() {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? this : start(next);
    }

    public AppDriver click(int id) {
        View view = find(id);
        if (view == null) {
            throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        return idle();
    }

    public <T extends View> T find(int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** The texts of the shown TextViews, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    public void screenshot(String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
