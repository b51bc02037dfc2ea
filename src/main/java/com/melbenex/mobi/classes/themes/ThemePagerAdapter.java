/*
 * Shows each theme of a ThemeListAdapter as a full pager page, reusing its item count and building
 * each page view through createPagerItem.
 */
package com.melbenex.mobi.classes.themes;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ThemePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter
{
    private ThemeListAdapter listAdapter;

    public ThemePagerAdapter(FragmentManager fm, ThemeListAdapter listAdapter)
    {
        super(fm);
        this.listAdapter = listAdapter;
    }

    @Override
    public Fragment getItem(int position)
    {
        View pageView = listAdapter.createPagerItem(position);
        return new PageFragment(pageView);
    }

    @Override
    public int getCount()
    {
        return listAdapter.getItemCount();
    }

    /**
     * Wraps a prebuilt page view. The framework uses the no-argument constructor when it restores
     * fragments, and an instance made that way has no page view, so onCreateView then returns
     * null.
     */
    public static class PageFragment extends Fragment
    {
        private View pageView;

        public PageFragment()
        {
        }

        @SuppressLint("ValidFragment")
        public PageFragment(View pageView)
        {
            this();
            this.pageView = pageView;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            return pageView;
        }
    }
}
