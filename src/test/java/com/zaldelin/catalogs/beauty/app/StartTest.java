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
        int[] flags = {R.id.flag_ru, R.id.flag_ua, R.id.flag_kz, R.id.flag_by, R.id.flag_am, R.id.flag_az,
                R.id.flag_md, R.id.flag_ge, R.id.flag_tj, R.id.flag_tm, R.id.flag_kg, R.id.flag_uz};
        for (int i = 0; i < flags.length; i++) {
            TextView flag = main.findViewById(flags[i]);
            assertTrue(flag.isShown());
            assertEquals(DataHolder.getInstance().getCountryName(i), flag.getText().toString());
        }
    }
}
