/*
 * Feeds a ViewPager with exactly one page: getCount is fixed at 1. getItem builds a
 * CatalogsFragment, which only inflates the catalog-grid layout.
 */
package com.zaldelin.catalogs.beauty.app.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaldelin.catalogs.beauty.app.R;

/**
 * The pager of SelectCatalogActivity: one page, holding the grid of catalogs.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when no fragment for the position is attached
        // yet, so creating a new instance here is the expected pattern.
        return new CatalogsFragment();
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every position gets the same fixed title.
        return "Zaldelin";
    }

    public static class CatalogsFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_catalogs, container, false);
        }
    }
}
