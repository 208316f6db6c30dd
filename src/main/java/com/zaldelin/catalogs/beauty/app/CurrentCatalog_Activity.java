/*
 * Shows every page of one catalog as thumbnails in a three-column grid, with a banner ad below. A
 * tapped page, or a page number typed into a dialog, opens a full-screen slideshow at that page.
 * onCreate fixes the order of work: it builds the page list from the JSON in the shared
 * DataHolder, using either the country's "florange" entry or the catalog chosen earlier. It then
 * attaches the grid adapter, the tap listener and the navigation buttons to that list. The
 * DataHolder fields catalogs, userCountry, selectedCatalog, selectedCatalog_number, isFlorange and
 * banner_id are only read here, so they must be set before this activity starts.
 */
package com.zaldelin.catalogs.beauty.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaldelin.catalogs.beauty.app.gallery.SlideshowDialogFragment;
import com.zaldelin.catalogs.beauty.app.gallery.adapter.GalleryAdapter_Catalog;
import com.zaldelin.catalogs.beauty.app.gallery.model.Image;
import com.zaldelin.catalogs.beauty.app.ui.main.SectionsPagerAdapter;
import com.zaldelin.catalogs.beauty.app.xml_parser.Catalog;
import com.zaldelin.catalogs.beauty.app.xml_parser.Country;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentCatalog_Activity extends AppCompatActivity {

    private GalleryAdapter_Catalog mAdapter;
    private RecyclerView recyclerView;
    private ProgressDialog pDialog;
    /**
     * Pages in reading order, where index i holds page i + 1. Each build method replaces it with a
     * new list, and that same list backs the grid and is passed to every slideshow.
     */
    private ArrayList<Image> images;
    private String type;
    private DataHolder dataHolder;
    private SectionsPagerAdapter sectionsPagerAdapter;
    private ViewPager viewPager;

    /**
     * The singleton is fetched when the activity object is made, before onCreate, so every
     * activity sees the same country, catalog choice and JSON.
     */
    public CurrentCatalog_Activity() {
        dataHolder = DataHolder.getInstance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_current_catalog);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The heading shows the catalog number held in DataHolder, which getImages also uses as
        // the folder name.
        setTitle("Каталог № "+ dataHolder.selectedCatalog_number );


        FloatingActionButton fab = findViewById(R.id.fab);
        // Only shows a Snackbar; it changes no state.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        ImageView reg_btn = findViewById(R.id.reg_btn);
        // Opens SignIn_Activity on top of this screen, which stays on the back stack.
        reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CurrentCatalog_Activity.this, SignIn_Activity.class);
                startActivity(intent);
            }
        });

        // The action bar exists at this point because the toolbar was installed as the support
        // action bar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The image list must exist before createCatalogs, which hands it to the adapter. A
        // JSONException here skips createCatalogs, init and the buttons, which need the grid.
        try {
            if(dataHolder.isFlorange)
                getFlorangeImage();
            else
                getImages(type);

            createCatalogs("zaldelin");
            init();
            activateButtons();

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Sits outside the try block, so the banner is still requested when the catalog JSON could
        // not be read.
        initAds();


    }


    /**
     * Each handler reads recyclerView and images when clicked, so this must run after the list is
     * built and createCatalogs has found the grid.
     */
    private void activateButtons(){
        ImageView down_btn = findViewById(R.id.down_btn);
        ImageView up_btn = findViewById(R.id.up_btn);
        ImageView openPage_btn = findViewById(R.id.openPage_btn);



        down_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("PRESS", "DOWN PRESSED = "+images.size()) ;
                // Jumps to the last page; with 40 images that is position 39.
                recyclerView.scrollToPosition(images.size()-1);
            }
        });

        up_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("PRESS", "UP PRESSED") ;
                recyclerView.scrollToPosition(0);
            }
        });

        openPage_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(CurrentCatalog_Activity.this);

                LayoutInflater inflater = getLayoutInflater();
                // Inflated without a parent because the builder places the view inside the dialog
                // itself.
                View dialogView = inflater.inflate(R.layout.goto_page_ly, null);

                // Final so the positive button handler below can read the typed text.
                final EditText goto_txt = dialogView.findViewById(R.id.page_txt);


                builder.setView(dialogView);
                builder.setTitle("Введите номер страницы")
                        .setIcon(R.drawable.arrow_right)
                        .setCancelable(false)
                        .setMessage("Всего страниц: " + images.size())
                        .setNegativeButton("ОТМЕНА",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                })
                        .setPositiveButton("ПЕРЕЙТИ",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        // The typed number is one-based and is converted to a
                                        // zero-based index. An empty field gives index 0, the
                                        // first page, and non-numeric text makes parseInt throw.
                                        int page_id = 0;
                                        Log.d("OUT", String.valueOf(goto_txt.getText()) );

                                        if (goto_txt.getText().length() == 0)
                                            page_id = 0;
                                        else
                                            page_id = Integer.parseInt(String.valueOf(goto_txt.getText()))-1;


                                        // Indexes from 0 to size minus two are used as they
                                        // stand. Negative numbers and anything too large open the
                                        // last page instead; for example, with 40 images an input
                                        // of 50 opens index 39.
                                        if (page_id >= 0 && page_id < images.size() - 1)
                                            gotoPage(page_id);
                                        else
                                            gotoPage(images.size() - 1);

                                        dialog.cancel();
                                    }
                                });

                AlertDialog dialog = builder.create();

                // Asks for the keyboard to open with the dialog, so the page number can be typed
                // at once.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

                dialog.show();
                // Puts the cursor in the page field so typing goes there.
                goto_txt.requestFocus();


            }
        });
    }


    /**
     * Binds the images list as it stands to a new adapter, so one of the build methods must have
     * filled it first.
     */
    private void createCatalogs(String type) throws JSONException {
        recyclerView = findViewById(R.id.current_catalog_recycler);
        mAdapter = new GalleryAdapter_Catalog(getApplicationContext(), images);

        // Three columns, so with 10 pages the grid has four rows and page 4 starts the second row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
    }


    /**
     * Builds the banner in code with the ad unit from banner_id, adds it to the banner_view layout
     * and starts one load. The listener only logs success or the error code.
     */
    private void initAds(){
        MobileAds.initialize(this, dataHolder.banner_id);

        Log.d("Banner id = ", dataHolder.banner_id);
        LinearLayout b_layout = findViewById(R.id.banner_view);

        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(dataHolder.banner_id);
        b_layout.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("onAdLoaded","AdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int code) {
                super.onAdFailedToLoad(code);
                Log.e("onAdFailedToLoad",""+code);
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }


    /**
     * A tap on a grid cell opens the slideshow at that cell's position; a long press does nothing.
     */
    private void init() {
        recyclerView.addOnItemTouchListener(new GalleryAdapter_Catalog.RecyclerTouchListener(getApplicationContext(), recyclerView, new GalleryAdapter_Catalog.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                openCatalog(position);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }


    /**
     * Sends the whole page list and the start index to the slideshow in a bundle. show adds the
     * dialog under the tag "slideshow" and commits the transaction.
     */
    private void openCatalog(int position) {

        Log.d("Selected Page", String.valueOf(position));
        Bundle bundle = new Bundle();
        bundle.putSerializable("images", images);
        bundle.putInt("position", position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        SlideshowDialogFragment imageSlideFragment = SlideshowDialogFragment.newInstance();
        imageSlideFragment.setArguments(bundle);
        imageSlideFragment.show(ft, "slideshow");
    }

    /**
     * Reads the "florange" entry of the user's country, whose "path" is the folder and whose "l"
     * is the page count. A missing country or florange object is rethrown, which makes onCreate
     * skip the grid set-up; a missing path is only logged.
     */
    private void getFlorangeImage() throws JSONException {
        Catalog catalog;
        images = new ArrayList<>();

        JSONObject country_catalog = null;
        try {
            country_catalog = dataHolder.catalogs.getJSONObject(dataHolder.getCountryCode(dataHolder.userCountry));
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }



        catalog = new Catalog();

        JSONObject catalog_florange = null;
        String florange_catalog_path = null;
        try {
            catalog_florange = country_catalog.getJSONObject("florange");

        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        try {
            florange_catalog_path = catalog_florange.getString("path");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The count is read from the JSON on each pass; an "l" of 0 leaves the list empty.
        for (int i=0; i< catalog_florange.getInt("l"); i++){

            Image image = new Image();

            String baseJpeg= florange_catalog_path+"/";
            String baseCache=  florange_catalog_path+"/cache/";

            // Set true on every pass, so each .jpeg thumbnail name below is always replaced by the
            // .jpg name.
            catalog.hasJPG = true;
            Boolean cur = false;

            String nameJpg;
            String nameThumb;

            // Page numbers are zero-padded to three digits: i = 0 gives 001, i = 9 gives 010 and i
            // = 99 gives 100. Pages past 999 keep all their digits, unpadded.
            if(i<9) {
                nameJpg = "00" + (i + 1) + ".jpg";
                nameThumb =  "00"+(i+1)+".jpeg";
                if(catalog.hasJPG){
                    nameThumb = "00"+(i+1)+".jpg";
                }
            }
            else if(i<99){
                nameJpg = "0"+(i+1) + ".jpg";
                nameThumb = "0"+(i+1)+".jpeg";
                if(catalog.hasJPG){
                    nameThumb = "0"+(i+1)+".jpg";
                }
            }
            else{
                nameJpg = (i+1) + ".jpg";
                nameThumb = (i+1) +".jpeg";
                if(catalog.hasJPG) {
                    nameThumb = (i+1)+".jpg";
                }
            }
            String largeURL = baseJpeg + nameJpg;
            String thumbURL = baseCache + nameThumb;
            if(catalog.hasJPG){
                thumbURL = florange_catalog_path + "cache/" + nameThumb;
            }

            Log.d("humb", thumbURL);

            // The page label is one-based; small and medium both get the thumbnail URL and large
            // gets the full-size picture.
            image.page = String.valueOf(i+1);
            image.setCurrent(cur);
            image.setSmall(thumbURL);
            image.setMedium(thumbURL);
            image.setLarge(largeURL);
            image.setTimestamp("May 26, 2016");






            images.add(image);
        }


    }

    /**
     * Builds the pages of the catalog at index selectedCatalog in the country's "catalog" array,
     * whose "l" gives the page count. For page 5 the full picture is path + number + "/005.jpg"
     * and its thumbnail is path + number + "/cache/005.jpg". Any missing key, or an index past the
     * end of the array, throws JSONException to onCreate.
     */
    private void getImages(String type) throws JSONException {
        Country country;
        Catalog catalog;
        Log.d("CATALOG = " , String.valueOf(dataHolder.selectedCatalog) );
        Log.d("COUNTRY = " , dataHolder.getCountryCode(dataHolder.userCountry) );
        images = new ArrayList<>();

        JSONObject country_catalog = dataHolder.catalogs.getJSONObject(dataHolder.getCountryCode(dataHolder.userCountry));

        country = new Country();
        catalog = new Catalog();
        country.path = country_catalog.getString("path");
        country.title = country_catalog.getString("folder");
        JSONArray jsonArray = country_catalog.getJSONArray("catalog");
        JSONObject jsonObject = null;



        // The folder name comes from the number stored in DataHolder, not from an id inside the
        // JSON element.
        String catalogID = dataHolder.selectedCatalog_number;

        jsonObject = jsonArray.getJSONObject(dataHolder.selectedCatalog);


        Log.d("TotalPage=", String.valueOf(jsonObject.getInt("l")));
        for (int j=0; j< jsonObject.getInt("l"); j++){
            Image image = new Image();

            String baseJpeg= country.path+catalogID+"/";
            String baseCache= country.path+catalogID+"/cache/";

            catalog.hasJPG = true;
            Boolean cur = false;

            String nameJpg;
            String nameThumb;

            // Uses the same three-digit padding as the Florange build: j = 0 gives 001 and j = 41
            // gives 042.
            if(j<9) {
                nameJpg = "00" + (j + 1) + ".jpg";
                nameThumb =  "00"+(j+1)+".jpeg";
                if(catalog.hasJPG){
                    nameThumb = "00"+(j+1)+".jpg";
                }
            }
            else if(j<99){
                nameJpg = "0"+(j+1) + ".jpg";
                nameThumb = "0"+(j+1)+".jpeg";
                if(catalog.hasJPG){
                    nameThumb = "0"+(j+1)+".jpg";
                }
            }
            else{
                nameJpg = (j+1) + ".jpg";
                nameThumb = (j+1) +".jpeg";
                if(catalog.hasJPG) {
                    nameThumb = (j+1)+".jpg";
                }
            }
            String largeURL = baseJpeg + nameJpg;
            String thumbURL = baseCache + nameThumb;
            if(catalog.hasJPG){
                thumbURL = baseCache + nameThumb;
            }

            Log.d("humb", thumbURL);

            image.page = String.valueOf(j+1);
            image.setCurrent(cur);
            image.setSmall(thumbURL);
            image.setMedium(thumbURL);
            image.setLarge(largeURL);
            image.setTimestamp("May 6, 2016");



            images.add(image);
        }

        Log.d("Country catalog", String.valueOf( images.size()));

    }

    /**
     * Works the same way as openCatalog; the page dialog calls it with an index it has already
     * clamped to the list.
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
