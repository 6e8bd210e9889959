package hu.drabezo.learntopark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: starts the launcher activity with the content server replacement,
 * follows the screens it opens, clicks the views named in -Dclicks (resource id names, comma
 * separated), then writes target/screenshot.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver().launch().follow();
        for (String name : System.getProperty("clicks", "").split(",")) {
            if (!name.isEmpty()) {
                app.click(app.activity.getResources().getIdentifier(name, "id", app.activity.getPackageName())).follow();
            }
        }
        app.screenshot(System.getProperty("screenshot", "target/screenshot.png"));
        System.out.println("Screen: " + app.activity.getClass().getSimpleName());
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
    }
}
