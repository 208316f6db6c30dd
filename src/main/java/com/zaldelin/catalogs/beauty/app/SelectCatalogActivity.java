/*
 * Shows a full-screen tabbed pager and fills the grid on its visible page with one cover per
 * catalog of the chosen country, taken from the shared DataHolder JSON. onCreate defers the grid
 * work with post. Then createCatalogs finds the grid through getActiveView and binds the adapter,
 * and getImages fills the list and refreshes the grid. Tapping a cover opens the slideshow over
 * all covers at that index.
 */
package com.zaldelin.catalogs.beauty.app;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldelin.catalogs.beauty.app.gallery.SlideshowDialogFragment;
import com.zaldelin.catalogs.beauty.app.gallery.adapter.GalleryAdapter_Catalog;
import com.zaldelin.catalogs.beauty.app.gallery.model.Image;
import com.zaldelin.catalogs.beauty.app.ui.main.SectionsPagerAdapter;
import com.zaldelin.catalogs.beauty.app.xml_parser.Country;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the chosen country's catalogs as covers, using page 001 of each, in the grid of the
 * pager's visible page.
 */
public class SelectCatalogActivity extends AppCompatActivity {

    /**
     * Covers in JSON order, one per catalog. The adapter holds this same list, so it is cleared
     * and refilled rather than replaced.
     */
    private ArrayList<Image> images;
    private GalleryAdapter_Catalog mAdapter;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private String type;
    private DataHolder dataHolder;
    private ViewPager viewPager;

    public SelectCatalogActivity() {
        dataHolder = DataHolder.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android accepts window features only before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_select_catalog);


        // The tabs take their count and titles from the pager adapter.
        sectionsPagerAdapter = new SectionsPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // The pager adds its page only when it is first laid out, so the grid is looked up after
        // that.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                try {
                    createCatalogs("zaldelin");
                    init();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void createCatalogs(String type) throws JSONException {
        // Runs once the pager has laid out its page, so getActiveView finds it.
        recyclerView = SelectCatalogActivity.getActiveView(viewPager).findViewById(R.id.zaldelin_recycler_view);


        // The adapter is bound to this list, which getImages fills in place.
        images = new ArrayList<>();
        mAdapter = new GalleryAdapter_Catalog(getApplicationContext(), images);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The list is filled after the adapter is attached, so getImages ends by notifying the
        // adapter.
        getImages(type);
    }



    /**
     * A tap on a cover opens the slideshow of covers at that position.
     */
    private void init() {
        // The tapped position maps straight to an index in images.
        recyclerView.addOnItemTouchListener(new GalleryAdapter_Catalog.RecyclerTouchListener(getApplicationContext(), recyclerView, new GalleryAdapter_Catalog.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                gotoPage(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * Returns the pager child that shows the current item, skipping decor views; with pages at
     * positions 0 and 1 and current item 1, it returns the child whose stored position is 1. It
     * returns null when there is no adapter, the adapter is empty, no child is attached yet, or
     * the field cannot be read.
     */
    public static View getActiveView(ViewPager mViewpager) {
        final PagerAdapter adapter = mViewpager.getAdapter();

        if (adapter != null && adapter.getCount() != 0 && mViewpager.getChildCount() != 0) {
            final int currentItem = mViewpager.getCurrentItem();

            for (int i = 0; i < mViewpager.getChildCount(); i++) {
                final View child = mViewpager.getChildAt(i);
                final ViewPager.LayoutParams layoutParams = (ViewPager.LayoutParams) child.getLayoutParams();

                if (!layoutParams.isDecor) {
                    try {
                        // ViewPager.LayoutParams.position is not public, so it is read via reflection
                        final Field field = ViewPager.LayoutParams.class.getDeclaredField("position");
                        field.setAccessible(true);

                        // The order of the children is not relied on; each child's stored position
                        // is compared with the current item.
                        if (field.getInt(layoutParams) == currentItem) {
                            return child;
                        }
                    } catch (NoSuchFieldException ex) {
                        return null;
                    } catch (IllegalAccessException ex) {
                        return null;
                    }
                }
            }
        }

        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the covers when the user returns to this screen. Before the grid is set up,
        // mAdapter is still null and nothing happens.
        if(mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the list in place, with one cover per element of the country's "catalog" array, in
     * order. An element's "current" flag is copied when present and is false when absent.
     */
    private void getImages(String type) throws JSONException {
        Country country;
        images.clear();

        JSONObject country_catalog = dataHolder.catalogs.getJSONObject(dataHolder.getCountryCode(dataHolder.userCountry));

        country = new Country();
        country.path = country_catalog.getString("path");
        country.title = country_catalog.getString("folder");
        JSONArray jsonArray = country_catalog.getJSONArray("catalog");
        JSONObject jsonObject = null;
        for (int i=0; i< jsonArray.length(); i++){
            jsonObject = (JSONObject) jsonArray.get(i);

            Image image = new Image();
            // The id is parsed as an int, so "0123" would name the folder 123.
            int catalogID = Integer.parseInt(jsonObject.getString("id"));

            image.setName(String.valueOf(catalogID));
            String baseJpeg= country.path+catalogID+"/";
            String baseCache= country.path+catalogID+"/cache/";

            Boolean cur = false;
            if(jsonObject.has("current"))
                if(jsonObject.getBoolean("current"))
                    cur = true;
                else
                    cur = false;

            String cacheURL = baseCache + "001.jpg";
            // Uses the full-size folder, not the cache folder, for all three sizes, and the
            // cover's name holds the catalog id.
            String url = baseJpeg + "001.jpg";
            Log.d("catalog url", "thumbURL: "+ url);


            image.setCurrent(cur);
            image.setSmall(url);
            image.setMedium(url);
            image.setLarge(url);
            image.setTimestamp("May 8, 2016");

            images.add(image);
        }

        Log.d("Country catalog", String.valueOf( country_catalog));

        mAdapter.notifyDataSetChanged();

    }

    /**
     * Opens the slideshow over all covers, starting at the tapped one.
     */
    private void gotoPage(int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", images);
        bundle.putInt("position", position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        SlideshowDialogFragment imageSlideFragment = SlideshowDialogFragment.newInstance();
        imageSlideFragment.setArguments(bundle);
        imageSlideFragment.show(ft, "slideshow");
    }



}
