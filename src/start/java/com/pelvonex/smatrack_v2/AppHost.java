package com.pelvonex.smatrack_v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app as its host does, inside Robolectric: it launches the manifest's launcher intent,
 * brings up each activity the app starts, and turns the main looper while the stand-in back end's
 * replies arrive on Asynch_GET's background threads. Used by the start command and the tests.
 */
public class AppHost extends ExternalResource {
    public Activity current;
    private ActivityController<? extends Activity> controller;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** Starts the stand-in back end, with its data as in its file. */
    @Override
    protected void before() {
        StubServer.start();
        StubServer.reset();
    }

    /** Destroys the activities still alive, as the host does when the app's task ends. */
    @Override
    protected void after() {
        for (ActivityController<? extends Activity> each : started) {
            if (!each.get().isDestroyed()) {
                each.pause().stop().destroy();
            }
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the app from its launcher intent. */
    public Activity launch() {
        Context context = context();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // As the host does, an activity that finished is destroyed once another takes its place.
            if (current != null && current.isFinishing() && !current.isDestroyed()) {
                controller.pause().stop().destroy();
            }
            controller = Robolectric.buildActivity(type, intent).setup();
            started.add(controller);
            current = controller.get();
            return current;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Recreates the activity in front with its saved state, as the host does on a rotation. */
    public Activity recreate() {
        controller.recreate();
        current = controller.get();
        return current;
    }

    /** Brings up the activity the app started last, if any; returns the activity in front. */
    public Activity follow() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent last = null;
        while (next != null) {
            last = next;
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return last == null || last.getComponent() == null ? current : start(last);
    }

    /** Lets time pass on the main looper, a little at a time, so background replies come in. */
    public void run(Duration time) {
        long steps = Math.max(1, time.toMillis() / 50);
        for (long i = 0; i < steps; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep();
        }
    }

    /** Turns the main looper, its clock going on, until the condition holds; fails after 20 seconds. */
    public void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on " + (current == null ? "the app" : current.getClass().getSimpleName()));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep();
        }
    }

    /** The texts of the visible TextViews in front, in layout order. */
    public List<String> visibleTexts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the screen in front into a PNG file. */
    public File screenshot(File file) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
