/*
 * Lists the catalogs for the user's country as a three-column grid of cover images and opens the
 * tapped one in the catalog screen. The country's data comes from the JSON tree held by the shared
 * DataHolder. showCatalog rebuilds the images list from it, either for the default brand or for
 * the alternate one chosen from the action bar. createCatalogs must run after the first
 * showCatalog and before init, because the adapter wraps images and the touch listener needs
 * recyclerView. A tap writes the chosen catalog into DataHolder before the next screen starts, and
 * a banner ad and a link to the registration form sit below the grid.
 */
package com.zaldelin.catalogs.beauty.app;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldelin.catalogs.beauty.app.gallery.SlideshowDialogFragment;
import com.zaldelin.catalogs.beauty.app.gallery.adapter.GalleryAdapter;
import com.zaldelin.catalogs.beauty.app.gallery.adapter.GalleryAdapter_Catalog;
import com.zaldelin.catalogs.beauty.app.gallery.model.Image;
import com.zaldelin.catalogs.beauty.app.ui.main.SectionsPagerAdapter;
import com.zaldelin.catalogs.beauty.app.xml_parser.Country;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCatalog_Activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    private DataHolder dataHolder = DataHolder.getInstance();//класс синглтон - позволяет использовать переменные во всей программе
    private GalleryAdapter mAdapter;
    private RecyclerView recyclerView;
    /**
     * The list behind the grid is replaced, not edited, each time a brand is shown. The tap
     * handler reads this field when a tap happens, so it indexes the list built most recently.
     */
    private ArrayList<Image> images;
    private ProgressDialog pDialog;
    private String type;

    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_catalog_2);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("Каталоги " + dataHolder.getCountryName(dataHolder.userCountry));

        FloatingActionButton fab = findViewById(R.id.fab);
        // Cleared before the first listing so a flag left over from an earlier visit does not
        // carry into the default Zaldelin view.
        dataHolder.isFlorange = false;

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Order matters here. showCatalog fills images while mAdapter is still null, so it skips
        // its adapter swap. createCatalogs then builds the first adapter around that list. init
        // comes last because it attaches to the recyclerView that createCatalogs looks up.
        try {
            showCatalog("zaldelin");//значение по умолчанию
            createCatalogs("zaldelin");
            init();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinearLayout signBtn = findViewById(R.id.sign_btn);
        signBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectCatalog_Activity.this, SignIn_Activity.class));
            }
        });

        TextView signTf = findViewById(R.id.singn_tf);
        // Makes the registration words blink.
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        // The text fades in over one second after a 100 ms delay, then reverses on each cycle, so
        // it pulses without end.
        animation.setDuration(1000);
        animation.setStartOffset(100);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        signTf.startAnimation(animation);
        initAds();

    }

    /**
     * The parameter type is not used. The adapter always wraps the current images field.
     */
    private void createCatalogs(final String type) throws JSONException {
        recyclerView = findViewById(R.id.catalog_recycler);
        mAdapter = new GalleryAdapter(getApplicationContext(), images);
        // Shows three covers per row. A brand switch later replaces the whole adapter rather than
        // changing items in this one.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    private void init() {
        // The listener is added only once. A brand switch swaps just the adapter, so this same
        // listener keeps handling taps and reads images at the moment of each tap.
        recyclerView.addOnItemTouchListener(new GalleryAdapter_Catalog.RecyclerTouchListener(getApplicationContext(),
                recyclerView, new GalleryAdapter_Catalog.ClickListener() {

            // обработка нажатия на каталог
            @Override
            public void onClick(final View view, final int position) {
                dataHolder.selectedCatalog_number = images.get(position).getName();
                // getImages reverses the list, so subtracting from the size maps back to JSON
                // order, and openCatalog then subtracts one more. With 5 catalogs, tapping
                // position 0 (the last JSON entry, shown first) passes 5 and sets selectedCatalog
                // to 4, which is that entry's index. In the single-item alternate list, position 0
                // gives index 0.
                openCatalog(images.size() - position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    private void initAds() {
        // The banner id from DataHolder is passed both as the app id here and as the ad unit id
        // below.
        MobileAds.initialize(this, dataHolder.banner_id);
        Log.d("Banner id = ", dataHolder.banner_id);
        LinearLayout layout = findViewById(R.id.banner_view);
        // The banner view is built in code and added to the banner_view container. Its size and
        // unit id are set before loadAd, which the ads library requires.
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(dataHolder.banner_id);
        layout.addView(adView);

        // Load results are only logged. On failure the container keeps the empty view, and the
        // error code i goes to the log.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded", "AdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("onAdFailedToLoad", String.valueOf(i));
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Takes a one-based position counted from the end of the displayed list and stores it
     * zero-based in DataHolder.selectedCatalog. This happens before the catalog screen is started,
     * so the value is in place when that screen opens.
     */
    private void openCatalog(int position) {
        Log.d("Position=", String.valueOf(position));
        dataHolder.selectedCatalog = position - 1;
        Intent current_catalog = new Intent(SelectCatalog_Activity.this, CurrentCatalog_Activity.class);
        startActivity(current_catalog);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.florange, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_favorite) {
            // The item's title names the list a tap switches to. After switching, the title is
            // changed to name the list just left, so repeated taps alternate between the two. Any
            // other title switches to the default list.
            if (item.getTitle().toString().equalsIgnoreCase("florange")) {
                item.setTitle("Zaldelin");
                showCatalog("florange");
            } else {
                item.setTitle("Florange");
                showCatalog("zaldelin");
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showCatalog(final String brand) {
        // This compares references, not string content. It only matches because every caller
        // passes the literal "zaldelin". Any other string, even with equal content, takes the
        // Florange branch.
        if (brand == "zaldelin") {
            try {
                getImages(brand);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            getFlorangeImages();
        }
        // mAdapter is null only on the first call from onCreate, where createCatalogs builds the
        // adapter afterward. Later calls build a new adapter because images now refers to a new
        // list object.
        if (mAdapter != null) {
            mAdapter = new GalleryAdapter(getApplicationContext(), images);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a one-item list for the country's "florange" entry. If the country or florange object
     * is missing, the exception is printed and the list stays empty.
     */
    private void getFlorangeImages() {
        // The flag is set before any lookup, so it is true even when a missing key leaves the list
        // empty.
        dataHolder.isFlorange = true;
        Log.d("FLORANGE", "SHOW");
        images = new ArrayList<>();
        Image catalog = new Image();
        // This is the only entry. On a tap, init copies this name into selectedCatalog_number.
        catalog.setName("1");
        JSONObject country_json = null;
        try {
            country_json = dataHolder.catalogs.getJSONObject(dataHolder.getCountryCode(dataHolder.userCountry));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        JSONObject florange_json = null;
        String path = null;
        try {
            florange_json = country_json.getJSONObject("florange");

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            path = florange_json.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the per-catalog URLs in getImages, a separator is added here, so a path of base
        // gives base/cache/001.jpg. The same cached image is used for all three sizes.
        String thumbURL = path + "/cache/001.jpg";
        catalog.setCurrent(true);
        catalog.setSmall(thumbURL);
        catalog.setMedium(thumbURL);
        catalog.setLarge(thumbURL);
        catalog.setTimestamp("May 16, 2018");
        images.add(catalog);
    }


    /**
     * The parameter type is not used. The country always comes from dataHolder.userCountry.
     */
    private void getImages(final String type) throws JSONException {
        // The flag is cleared before parsing, so even a failed parse leaves the state set to the
        // default brand.
        dataHolder.isFlorange = false;
        // A fresh list is created first, so a failure below leaves the grid empty rather than
        // still showing the previous brand.
        images = new ArrayList<>();
        JSONObject country_json;
        // Throws JSONException when the country code has no entry, or when path, folder or catalog
        // is absent. showCatalog catches it.
        country_json = dataHolder.catalogs.getJSONObject(dataHolder.getCountryCode(dataHolder.userCountry));

        Country country_obj = new Country();
        country_obj.path = country_json.getString("path");
        country_obj.title = country_json.getString("folder");
        JSONArray cat = country_json.getJSONArray("catalog");

        for (int j = 0; j < cat.length(); j++) {// проходим все каталоги
            JSONObject catalog_json = (JSONObject) cat.get(j);
            Image image = new Image();
            String fullCatalogName = catalog_json.getString("id");
            // Converting through int drops leading zeros, so an id of "012" becomes "12". That
            // form is used both as the name and in the URLs.
            String catalogId = String.valueOf(Integer.parseInt(fullCatalogName));
            image.setName(catalogId);
            String folder = country_obj.path;

            boolean current = false;
            // A missing "current" key counts as false.
            if (catalog_json.has("current")) {
                if ((catalog_json.getBoolean("current"))) {
                    current = true;
                }
            }
            // No separator is inserted before the id, so path must end with one: a path of base/
            // and an id of 12 give base/12/001.jpg. The full-size image, not the cached one, is
            // set for small, medium and large.
            String thumbURL = folder + catalogId + "/cache/001.jpg";
            String file_url_big = folder + catalogId + "/001.jpg";
            Log.d("catalog url", "thumbURL: " + file_url_big);
            // id keeps the JSON index j, which stays with the image after the list is reversed.
            image.id = j;
            image.setCurrent(current);
            image.setSmall(file_url_big);
            image.setMedium(file_url_big);
            image.setLarge(file_url_big);
            image.setTimestamp("May 9, 2016");
            images.add(image);
        }
        Log.d("Country catalog", String.valueOf(images.size()));
        // The list is reversed so the last JSON entry shows first. The tap handler's
        // size-minus-position arithmetic undoes this.
        Collections.reverse(images);
    }

    /**
     * Opens the slideshow dialog on the given image. The fragment receives the images list and the
     * start position through its arguments. Serializing the list requires Image to be
     * serializable.
     */
    private void gotoPage(int position) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("images", images);
        bundle.putInt("position", position);

        // show the image
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();
        newFragment.setArguments(bundle);
        newFragment.show(ft, "slideshow");
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }
}
