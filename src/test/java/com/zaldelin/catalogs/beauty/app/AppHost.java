package com.zaldelin.catalogs.beauty.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * What the phone does for the app in the tests and the start: runs the stand-in server, points the
 * app's hosts at it, launches the manifest's launcher activity and the activities it starts, and
 * taps.
 */
public class AppHost {
    /** The flags in the order of MainActivity's switch and DataHolder's countries. */
    static final int[] FLAGS = {R.id.flag_ru, R.id.flag_ua, R.id.flag_kz, R.id.flag_by, R.id.flag_am, R.id.flag_az,
            R.id.flag_md, R.id.flag_ge, R.id.flag_tj, R.id.flag_tm, R.id.flag_kg, R.id.flag_uz};
    /**
     * Shared by every test in the JVM and created once.
     */
    static StandInServer server;

    /** Starts the stand-in server on the folder, once, and points both hosts at it. */
    static StandInServer serve(Path folder, int port) throws Exception {
        // A later call keeps the first server with its folder and port, and its arguments are then
        // ignored.
        if (server == null) {
            server = new StandInServer(port, folder);
        }
        // Reset on each call because tests point these properties elsewhere to make requests fail.
        System.setProperty("data.host", "http://127.0.0.1:" + server.port());
        System.setProperty("forms.host", "http://127.0.0.1:" + server.port());
        return server;
    }

    /**
     * Serves test data: every country with catalogs 045 (100 pages) and 046 (3 pages, current) and
     * a Florange catalog, except "uz", whose 046 has no page count and which has no Florange. Under
     * /portal the data host answers with a page that is not the catalog list.
     */
    static StandInServer serveTestData() throws Exception {
        if (server != null) {
            // The data was already written by the first call, so this only resets both hosts.
            return serve(null, 0);
        }
        Path folder = Files.createTempDirectory("catalogs");
        serve(folder, 0);
        String path = "http://127.0.0.1:" + server.port() + "/cat/";
        StringBuilder xml = new StringBuilder("<xml><banner_id>test-banner</banner_id><interstitial_id>test-inter</interstitial_id>");
        // Index 11 is the last of FLAGS, the "uz" country.
        for (int country = 0; country < 12; country++) {
            String code = DataHolder.getInstance().getCountryCode(country);
            xml.append("<").append(code).append("><path>").append(path).append("</path><folder>").append(code)
                    .append("</folder><catalog><id>045</id><l>100</l></catalog>")
                    .append(country < 11 ? "<catalog><id>046</id><l>3</l><current>true</current></catalog>"
                            : "<catalog><id>046</id><current>true</current></catalog>")
                    .append(country < 11 ? "<florange><path>" + path + "fl/</path><l>2</l></florange>" : "")
                    .append("</").append(code).append(">");
        }
        // A data host ending in /portal resolves here, at the same relative path as the catalog
        // list.
        Path portal = folder.resolve("portal/online_catalogs/zaldelin/data.xml");
        Files.createDirectories(portal.getParent());
        Files.write(portal, "<html><body>Sign in to the network</body></html>".getBytes(StandardCharsets.UTF_8));
        Path data = folder.resolve("online_catalogs/zaldelin/data.xml");
        Files.createDirectories(data.getParent());
        Files.write(data, xml.append("</xml>").toString().getBytes(StandardCharsets.UTF_8));
        return server;
    }

    /** Starts the activity that the manifest names as the launcher, as a phone's home screen does. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    static <T extends Activity> T start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one asked for last. */
    static <T extends Activity> T next(Activity from) throws Exception {
        // Lets the click's posted work run so the started intent is recorded.
        // getNextStartedActivity then consumes it.
        idle();
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Lets the main thread run what is due within the next frames, layout included. */
    static void idle() {
        // 50 ms of looper time, not wall time. Background threads are not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The sleep gives background threads real time, and idle then runs what they posted to
            // the main thread.
            Thread.sleep(20);
            idle();
        }
    }

    /** Starts the app and waits for its catalog data. */
    static MainActivity launchWithData() throws Exception {
        // The holder outlives each test, so old data would satisfy the wait at once.
        DataHolder.getInstance().catalogs = null;
        MainActivity main = (MainActivity) launch();
        waitFor(() -> DataHolder.getInstance().catalogs != null);
        return main;
    }

    /** Starts the app, waits for its data and taps the country's flag. */
    static SelectCatalog_Activity openCountry(int flagId) throws Exception {
        MainActivity main = launchWithData();
        main.findViewById(flagId).performClick();
        return next(main);
    }

    /** Taps the grid cell at the adapter position, as a finger does. */
    static void tap(RecyclerView grid, int position) {
        // Layout must have run, or the holder lookup returns null.
        idle();
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        // Cell bounds are in the grid's coordinates, which is what the grid's touch events use.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, well inside the long-press timeout, so the grid
        // reports a tap and not a long press.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
