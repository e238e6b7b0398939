package com.pelvonex.smatrack_v2;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command (see README): starts the app in its host with the stand-in back end running,
 * then prints what the screen in front shows and writes a PNG of it to target/screen.png.
 * With -Dstart.user, -Dstart.pass and -Dstart.type (Customer, Dealer or OEM) it starts from those
 * saved credentials, as a user who logged in before; without them, from a clean app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public AppHost host = new AppHost();

    @Test
    public void start() throws Exception {
        String user = System.getProperty("start.user", "");
        // An empty user means no saved credentials and a start from a clean app.
        if (!user.isEmpty()) {
            String type = System.getProperty("start.type", "Customer");
            // cred holds "user;pass;type". Key holds the user in field 1 and the type in field 5,
            // e.g. ";skyline;;;;Customer". commit() writes both before launch.
            AppHost.context().getSharedPreferences("app_basics", Context.MODE_PRIVATE).edit()
                    .putString("cred", user + ";" + System.getProperty("start.pass", "") + ";" + type)
                    .putString("Key", ";" + user + ";;;;" + type)
                    .commit();
        }
        host.launch();
        // The splash waits two seconds, then the screens it opens load from the back end.
        for (int i = 0; i < 4; i++) {
            // Four rounds of 2.5 s plus follow() cover the splash and up to four screen changes,
            // about 10 s in all.
            host.run(Duration.ofMillis(2500));
            host.follow();
        }
        // Two more seconds let the last screen's loads arrive before it is read.
        host.run(Duration.ofSeconds(2));
        System.out.println("== " + host.current.getClass().getSimpleName());
        for (String text : host.visibleTexts()) {
            System.out.println(text);
        }
        System.out.println("== screenshot: " + host.screenshot(new File("target/screen.png")).getAbsolutePath());
    }
}
