/*
 * Supplies the two store tabs: position 0 lists available themes starting at the given scroll
 * offset, and position 1 lists the user's themes from the top. The titles are read from string
 * resources once, in the constructor.
 */
package com.melbenex.mobi.classes.themes;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.core.KiboApplication;

public class ThemeTabsAdapter extends android.support.v4.app.FragmentStatePagerAdapter
{
    private String tabTitles[];
    /**
     * Hold the fragments most recently created by getItem; each stays null until the pager has
     * requested its tab.
     */
    private ThemeListFragment newThemesFragment, myThemesFragment;
    private int newThemesOffset;

    public ThemeTabsAdapter(FragmentManager fm, int newThemesOffset)
    {
        super(fm);

        Context context = KiboApplication.getInstance();
        this.newThemesOffset = newThemesOffset;
        this.tabTitles = new String[]
                {
                        context.getString(AppResources.StringIds.themes_tab_new_themes),
                        context.getString(AppResources.StringIds.themes_tab_my_themes)
                };
    }

    @Override
    public int getCount()
    {
        return tabTitles.length;
    }

    /**
     * Records each new fragment so the getters return it; when a tab is created again, the new
     * fragment replaces the earlier reference.
     */
    @Override
    public Fragment getItem(int position)
    {
        ThemeListFragment f = new ThemeListFragment();
        f.setSourceMode(position == 0 ? ThemeSource.AVAILABLE : ThemeSource.MY);
        f.setScrollPosition(position == 0 ? newThemesOffset : 0);

        if (position == 0)
            newThemesFragment = f;
        else
            myThemesFragment = f;

        return f;
    }

    public ThemeListFragment getNewThemesFragment()
    {
        return newThemesFragment;
    }

    public ThemeListFragment getMyThemesFragment()
    {
        return myThemesFragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabTitles[position];
    }
}
