/*
 * Shows a list of images full-screen, one per swipeable page, starting at a chosen index and
 * keeping a "n из total" counter in step with the page shown. The caller puts a serializable
 * ArrayList under "images" and the start index under "position" in the arguments. onCreateView
 * reads both, so they must be set before the view is created. The pager adapter builds each page
 * on demand from the shared images field. The page-change listener and the first call both go
 * through showCount, which reads that same field.
 */
package com.zaldelin.catalogs.beauty.app.gallery;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zaldelin.catalogs.beauty.app.R;
import com.zaldelin.catalogs.beauty.app.gallery.model.Image;

import java.util.ArrayList;

/**
 * Full-screen viewer of the large images passed in "images", opened at "position", with a counter
 * of the page shown and the page count.
 */
public class SlideshowDialogFragment extends DialogFragment {
    /**
     * Set from the arguments in onCreateView; getCount and showCount both use its size, so the
     * counter and the page count always agree.
     */
    private ArrayList<Image> images;
    private TextView lblCount;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Black full-screen theme without a title bar; set in onCreate so the style is in place
        // before the dialog is built.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        ViewPager viewPager = v.findViewById(R.id.viewpager);
        lblCount = v.findViewById(R.id.lbl_count);
        images = (ArrayList<Image>) getArguments().getSerializable("images");
        int position = getArguments().getInt("position");

        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(ViewGroup pager, int index) {
                // Each page is a new ImageView; the placeholder shows until Glide has loaded the
                // large URL into it.
                ImageView page = new ImageView(getActivity());
                page.setImageResource(R.drawable.page_placeholder);
                Glide.with(getActivity()).load(images.get(index).getLarge()).into(page);
                // The view itself is returned as the page key, which is what lets isViewFromObject
                // compare with ==.
                pager.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup pager, int index, Object page) {
                pager.removeView((View) page);
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object page) {
                return view == page;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showCount(index);
            }
        });
        // false jumps straight to the start page without animation. The counter is set explicitly
        // next because no page-selected callback fires when the start index is already current, as
        // with 0.
        viewPager.setCurrentItem(position, false);
        showCount(position);
        return v;
    }

    private void showCount(int index) {
        // index is zero-based: index 1 of three images shows "2 из 3".
        lblCount.setText((index + 1) + " из " + images.size());
    }
}
