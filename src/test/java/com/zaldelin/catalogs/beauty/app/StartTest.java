/*
 * Serves test data, launches the launcher activity and checks that it is MainActivity with the
 * expected title and that each flag view is shown with its country's name.
 */
package com.zaldelin.catalogs.beauty.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsTitleAndTwelveFlags() throws Exception {
        AppHost.serveTestData();
        Activity main = AppHost.launch();

        assertTrue(main instanceof MainActivity);
        assertEquals("Каталоги Zaldelin", main.getTitle().toString());
        int[] flags = AppHost.FLAGS;
        for (int i = 0; i < flags.length; i++) {
            TextView flag = main.findViewById(flags[i]);
            assertTrue(flag.isShown());
            // The i-th entry of AppHost.FLAGS is checked against DataHolder's i-th country, so
            // both must keep the same order.
            assertEquals(DataHolder.getInstance().getCountryName(i), flag.getText().toString());
        }
    }
}
