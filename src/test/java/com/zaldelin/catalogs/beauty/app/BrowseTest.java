/*
 * Drives the browsing screens end to end under Robolectric against the local test data: flags open
 * catalog lists, covers open page grids, pages open the slideshow, and the go-to-page dialog moves
 * the viewer. Each test starts the app afresh through AppHost, whose data is served before every
 * test. State is read from views or, by reflection, from a screen's private images list. Helpers
 * call AppHost.idle before reading views so layout and posted work have run. The viewer is found
 * by its "slideshow" fragment tag.
 */
package com.zaldelin.catalogs.beauty.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.zaldelin.catalogs.beauty.app.gallery.SlideshowDialogFragment;
import com.zaldelin.catalogs.beauty.app.gallery.model.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    /**
     * Base URL that the server writes into every country's path element; page and cover URLs are
     * checked against it.
     */
    private String path;

    @Before
    public void serve() throws Exception {
        // serveTestData starts the server once and reuses it, but resets both host properties on
        // every call, which undoes tests that repoint them.
        path = "http://127.0.0.1:" + AppHost.serveTestData().port() + "/cat/";
    }

    /** Opens the catalog at the list's position 1 (catalog 45, 100 pages) or 0 (catalog 46, 3 pages). */
    private CurrentCatalog_Activity openCatalog(int position) throws Exception {
        // Every country's list holds catalogs 046 and 045, newest first, so position 0 is 46 (3
        // pages) and 1 is 45 (100 pages).
        SelectCatalog_Activity list = AppHost.openCountry(R.id.flag_kz);
        AppHost.tap(list.findViewById(R.id.catalog_recycler), position);
        // next idles the looper first, so the activity start caused by the tap is recorded before
        // it is read.
        return AppHost.next(list);
    }

    private static String cellText(RecyclerView grid, int position) {
        AppHost.idle();
        // findViewHolderForAdapterPosition returns a holder only for cells that have been laid
        // out, which the idle above ensures.
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.number)).getText().toString();
    }

    private static List<Image> images(Object activity) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so the activity must declare
        // images directly rather than inherit it.
        Field field = activity.getClass().getDeclaredField("images");
        field.setAccessible(true);
        return (List<Image>) field.get(activity);
    }

    private static SlideshowDialogFragment viewer(CurrentCatalog_Activity catalog) {
        AppHost.idle();
        // Idles first so the fragment transaction that shows the viewer has been committed before
        // the tag lookup.
        return (SlideshowDialogFragment) catalog.getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    private static String counter(SlideshowDialogFragment viewer) {
        AppHost.idle();
        return ((TextView) viewer.getView().findViewById(R.id.lbl_count)).getText().toString();
    }

    @Test
    public void eachFlagChoosesItsCountry() throws Exception {
        int[] flags = AppHost.FLAGS;
        for (int i = 0; i < flags.length; i++) {
            SelectCatalog_Activity list = AppHost.openCountry(flags[i]);
            // FLAGS follows the app's country order, so flag i must select country i and put that
            // country's name into the title.
            assertEquals(i, DataHolder.getInstance().userCountry);
            assertEquals("Каталоги " + DataHolder.getInstance().getCountryName(i), list.getTitle().toString());
        }
    }

    @Test
    public void catalogListShowsNewestFirstWithCoversAndCurrentMarked() throws Exception {
        SelectCatalog_Activity list = AppHost.openCountry(R.id.flag_ua);
        RecyclerView grid = list.findViewById(R.id.catalog_recycler);

        // Three columns and two cells: the data gives each country catalogs 045 and 046. The list
        // drops the leading zeros, puts 46 first and marks it current.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("46 (текущий)", cellText(grid, 0));
        assertEquals("45", cellText(grid, 1));
        // A cover URL is path, the catalog number without leading zeros, and the first page's
        // file: path + "46/001.jpg".
        assertEquals(path + "46/001.jpg", images(list).get(0).getSmall());
        // The view singn_tf must have an animation that has already started once the list is
        // shown.
        assertTrue(list.findViewById(R.id.singn_tf).getAnimation().hasStarted());
    }

    @Test
    public void menuItemSwitchesBetweenFlorangeAndZaldelin() throws Exception {
        SelectCatalog_Activity list = AppHost.openCountry(R.id.flag_ua);
        RecyclerView grid = list.findViewById(R.id.catalog_recycler);
        Toolbar toolbar = list.findViewById(R.id.toolbar);

        // One press switches the grid to the other catalog source. The item's title then names the
        // source a second press would return to.
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertEquals("Zaldelin", toolbar.getMenu().findItem(R.id.action_favorite).getTitle().toString());
        assertEquals(1, grid.getAdapter().getItemCount());
        // The data's path for this source ends in "fl/", and "/cache/001.jpg" is appended to it,
        // which gives the doubled slash.
        assertEquals(path + "fl//cache/001.jpg", images(list).get(0).getSmall());
        AppHost.tap(grid, 0);
        CurrentCatalog_Activity florange = AppHost.next(list);
        // The other source's page grid has two cells, matching its l of 2 in the data.
        assertEquals(2, ((RecyclerView) florange.findViewById(R.id.current_catalog_recycler)).getAdapter().getItemCount());

        // A second press brings back the original list, with the current mark on 46 again.
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        assertEquals("Florange", toolbar.getMenu().findItem(R.id.action_favorite).getTitle().toString());
        assertEquals("46 (текущий)", cellText(grid, 0));
    }

    @Test
    public void aCountryWithoutFlorangeOrAPageCountKeepsItsScreensUp() throws Exception {
        // uz is the last country in the data: it has no entry for the other source, and its 046
        // has no l.
        SelectCatalog_Activity list = AppHost.openCountry(R.id.flag_uz);
        RecyclerView grid = list.findViewById(R.id.catalog_recycler);
        Toolbar toolbar = list.findViewById(R.id.toolbar);

        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        // With no entry for the other source, the toggled grid is empty.
        assertEquals(0, grid.getAdapter().getItemCount());
        toolbar.getMenu().performIdentifierAction(R.id.action_favorite, 0);
        // After toggling back, position 0 is catalog 046, whose page count is missing.
        AppHost.tap(grid, 0);
        CurrentCatalog_Activity catalog = AppHost.next(list);
        // Scrolling down and up and opening go-to-page on a catalog with no page count must leave
        // the screen open.
        for (int button : new int[] {R.id.down_btn, R.id.up_btn, R.id.openPage_btn}) {
            catalog.findViewById(button).performClick();
        }
        AppHost.idle();
        assertFalse(catalog.isFinishing());
    }

    @Test
    public void tappingACoverOpensItsPagesAndUpGoesBack() throws Exception {
        CurrentCatalog_Activity catalog = openCatalog(1);
        RecyclerView grid = catalog.findViewById(R.id.current_catalog_recycler);

        // The title uses the number without leading zeros, the grid has 100 cells from l of 100,
        // and the first cell's label is page "1".
        assertEquals("Каталог № 45", catalog.getTitle().toString());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(100, grid.getAdapter().getItemCount());
        assertEquals("1", cellText(grid, 0));

        // Up goes to the manifest's parent; Robolectric leaves the system's part of navigateUpTo out.
        assertUpGoesTo(catalog, SelectCatalog_Activity.class);
        // The list screen is started from the catalog's parent intent so that its own parent can
        // be checked in turn.
        assertUpGoesTo(AppHost.start(catalog.getSupportParentActivityIntent()), MainActivity.class);
    }

    private static void assertUpGoesTo(android.support.v7.app.AppCompatActivity screen, Class<?> parent) {
        // Up must be shown in the action bar, and the parent intent must name the expected class.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(parent.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void pageUrlsArePaddedToThreeDigits() throws Exception {
        List<Image> pages = images(openCatalog(1));

        // Page numbers are zero-padded to three digits: index 0 is 001, index 9 (page 10) is 010,
        // and index 99 is 100.
        assertEquals(path + "45/cache/001.jpg", pages.get(0).getSmall());
        assertEquals(path + "45/cache/010.jpg", pages.get(9).getSmall());
        assertEquals(path + "45/cache/100.jpg", pages.get(99).getSmall());
        // Large images sit under the same catalog folder; only the folder prefix and the file name
        // are pinned, not the path between them.
        assertTrue(pages.get(9).getLarge().startsWith(path + "45/"));
        assertTrue(pages.get(9).getLarge().endsWith("/010.jpg"));
    }

    @Test
    public void tappingAPageOpensTheViewerThatSwipes() throws Exception {
        CurrentCatalog_Activity catalog = openCatalog(0);
        // Tapping index 1 of the three-page catalog must open the viewer at that same index.
        AppHost.tap(catalog.findViewById(R.id.current_catalog_recycler), 1);

        SlideshowDialogFragment viewer = viewer(catalog);
        ViewPager pager = viewer.getView().findViewById(R.id.viewpager);
        assertEquals(1, pager.getCurrentItem());
        // The counter is one-based: index 1 reads "2 из 3". Moving to index 2 updates it through
        // onPageSelected to "3 из 3".
        assertEquals("2 из 3", counter(viewer));
        pager.setCurrentItem(2);
        assertEquals("3 из 3", counter(viewer));
    }

    @Test
    public void downAndUpButtonsScrollToLastAndFirstPage() throws Exception {
        CurrentCatalog_Activity catalog = openCatalog(1);
        RecyclerView grid = catalog.findViewById(R.id.current_catalog_recycler);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();

        catalog.findViewById(R.id.down_btn).performClick();
        AppHost.idle();
        // Down scrolls until page 100 (index 99) is the last visible cell; up brings index 0 back
        // into view as the first.
        assertEquals(99, layout.findLastVisibleItemPosition());
        catalog.findViewById(R.id.up_btn).performClick();
        AppHost.idle();
        assertEquals(0, layout.findFirstVisibleItemPosition());
    }

    /** Types the page into the go-to-page dialog and returns the viewer's page index. */
    private static int goToPage(CurrentCatalog_Activity catalog, String page) {
        catalog.findViewById(R.id.openPage_btn).performClick();
        // The latest alert dialog is the one the button has just opened; the page is typed into
        // its page_txt field before OK.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.page_txt)).setText(page);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        SlideshowDialogFragment viewer = viewer(catalog);
        int index = ((ViewPager) viewer.getView().findViewById(R.id.viewpager)).getCurrentItem();
        // The viewer is dismissed and the looper idled so that the next call's tag lookup finds a
        // new viewer.
        viewer.dismiss();
        AppHost.idle();
        return index;
    }

    @Test
    public void goToPageOpensTheTypedPage() throws Exception {
        CurrentCatalog_Activity catalog = openCatalog(1);

        // Typing 42 opens index 41, and the dialog's message gives the total of 100 pages.
        assertEquals(41, goToPage(catalog, "42"));
        assertEquals("Всего страниц: 100", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void goToPageRules() throws Exception {
        CurrentCatalog_Activity catalog = openCatalog(1);

        // A page within range opens index page - 1. The values 500 and 0 both land on the last
        // index, 99. An empty entry opens index 0.
        assertEquals(0, goToPage(catalog, "1"));
        assertEquals(98, goToPage(catalog, "99"));
        assertEquals(99, goToPage(catalog, "100"));
        assertEquals(99, goToPage(catalog, "500"));
        assertEquals(99, goToPage(catalog, "0"));
        assertEquals(0, goToPage(catalog, ""));
    }

    @Test
    public void bothScreensShowTheBannerAndGoOnWithoutAnAd() throws Exception {
        // Armenia's list and then its first catalog are both checked.
        SelectCatalog_Activity list = AppHost.openCountry(R.id.flag_am);
        assertBannerAndGoesOn(list);
        AppHost.tap(list.findViewById(R.id.catalog_recycler), 0);
        assertBannerAndGoesOn(AppHost.next(list));
    }

    private static void assertBannerAndGoesOn(android.app.Activity screen) {
        AppHost.idle();
        ViewGroup banner = screen.findViewById(R.id.banner_view);
        // The banner container's first child must be an AdView built with the banner id from the
        // data. isFinishing false shows the screen carries on without an ad having loaded.
        assertEquals("test-banner", ((AdView) banner.getChildAt(0)).getAdUnitId());
        assertFalse(screen.isFinishing());
    }
}
