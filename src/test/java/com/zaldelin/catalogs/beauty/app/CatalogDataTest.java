/*
 * Checks how the start screen loads catalog data. A good answer fills DataHolder with every
 * country's catalogs and both ad ids. An unreachable host shows a toast and leaves the flags
 * inert. An answer that is not the catalog list is not stored. DataHolder is a singleton that
 * outlives each test, so catalogs is set to null before each launch.
 */
package com.zaldelin.catalogs.beauty.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CatalogDataTest {

    @Test
    public void startLoadsEveryCountrysCatalogsAndAdIds() throws Exception {
        AppHost.serveTestData();
        AppHost.launchWithData();

        DataHolder dataHolder = DataHolder.getInstance();
        assertEquals("test-banner", dataHolder.banner_id);
        assertEquals("test-inter", dataHolder.interstitial_id);
        for (int country = 0; country < 12; country++) {
            JSONObject catalogs = dataHolder.catalogs.getJSONObject(dataHolder.getCountryCode(country));
            // Each country stores two catalogs, and 045, with l of 100, comes first in the array,
            // in the same order as the data.
            assertEquals(2, catalogs.getJSONArray("catalog").length());
            assertEquals(100, catalogs.getJSONArray("catalog").getJSONObject(0).getInt("l"));
        }
    }

    @Test
    public void unreachableDataHostShowsNoConnectionAndKeepsTheFlags() throws Exception {
        AppHost.serveTestData();
        // Set after serveTestData, which would otherwise reset the host; port 1 on the loopback
        // address is used so the request cannot reach the server.
        System.setProperty("data.host", "http://127.0.0.1:1");
        DataHolder.getInstance().catalogs = null;
        Activity main = AppHost.launch();

        AppHost.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Нет соединения", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.flag_ru).isShown());
        main.findViewById(R.id.flag_ru).performClick();
        // Without data, tapping a flag starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anAnswerThatIsNotTheCatalogListIsNotStored() throws Exception {
        System.setProperty("data.host", "http://127.0.0.1:" + AppHost.serveTestData().port() + "/portal");
        DataHolder.getInstance().catalogs = null;
        // Background tasks run inline, so the answer has been handled after one idle, with no
        // polling.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity main = AppHost.launch();
        AppHost.idle();

        // The portal answer is an HTML page, so catalogs stays null, and the screen stays open
        // with its flags.
        assertNull(DataHolder.getInstance().catalogs);
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.flag_ru).isShown());
    }
}
