package com.zaldelin.catalogs.beauty.app;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.util.Iterator;

/**
 * The start, not a test: runs the stand-in server on the sample data in stubs/data, launches the
 * manifest's launcher activity in Robolectric as a phone would, and prints what its screen shows
 * and what catalog data arrived. The README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        AppHost.serve(Paths.get("stubs/data").toAbsolutePath(), 8765);
        Activity activity = AppHost.launch();
        System.out.println("Screen:");
        // Printed before waiting for the data, so this is the screen as first laid out.
        print(activity.getWindow().getDecorView());
        // Until this holds, catalogs can be null and keys() below would fail.
        AppHost.waitFor(() -> DataHolder.getInstance().catalogs != null);
        int countries = 0;
        JSONObject catalogs = DataHolder.getInstance().catalogs;
        for (Iterator<String> keys = catalogs.keys(); keys.hasNext(); ) {
            // Only object values count as countries; other top-level entries are skipped.
            if (catalogs.get(keys.next()) instanceof JSONObject) {
                countries++;
            }
        }
        System.out.println("Catalog data arrived: " + countries + " countries");
        AppHost.server.stop();
    }

    /**
     * Prints each shown TextView depth first, in child order; a view under a hidden parent is not
     * shown, so it is left out.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
