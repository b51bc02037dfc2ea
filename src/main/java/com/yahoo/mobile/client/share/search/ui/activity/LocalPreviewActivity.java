/*
 * Shows local results, passed as a parcelable list in the launching intent, as swipeable pages,
 * one fragment per item, opening at the requested position. onCreate builds the header, reads the
 * extras and fills the fragment list that the inner pager adapter serves by index. The options
 * menu then acts on whichever item the pager shows, using that same index into localDataList, so
 * both lists must stay in the same order. In share-only mode the send action returns the chosen
 * item to the caller as the result instead of sharing it. The back icon ends with a cancelled
 * result.
 */
package com.yahoo.mobile.client.share.search.ui.activity;

import android.app.ActionBar;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.search.sdk.R;
import com.yahoo.mobile.client.share.search.data.LocalData;
import com.yahoo.mobile.client.share.search.settings.SearchSettings;
import com.yahoo.mobile.client.share.search.ui.contentfragment.LocalPreviewFragment;
import com.yahoo.mobile.client.share.search.util.TypefaceUtils;
import com.yahoo.mobile.client.share.search.util.IntentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * LocalPreviewActivity
 *
 * Pages through local search results and lets the user share, copy or open the selected one.
 *
 */

public class LocalPreviewActivity extends FragmentActivity {

    /**
     * Intent extra keys. The list and start index are read from the launching intent, while the
     * item and share-flag keys also label each fragment's arguments and the returned result.
     */
    public static final String LOCAL_PARCEL_KEY = "localdata";
    public static final String LOCAL_POSITION_KEY = "local_position";
    public static final String LOCAL_QUERY = "local_query";
    public static final String LOCAL_SHARE_BOOLEAN = "local_share_boolean";
    public static final String LOCAL_ITEM_PARCEL_KEY = "localdataitem";
    private ViewPager viewPager;
    private PreviewPagerAdapter pagerAdapter;
    private View headerView;
    private ArrayList<LocalData> localDataList;
    private List<LocalPreviewFragment> fragments;
    private TextView backIcon;
    /**
     * Static, so one value is shared by every instance of this activity and is overwritten each
     * time onCreate reads a position.
     */
    private static int initialPosition;
    private static final String TAG = LocalPreviewActivity.class.getSimpleName();
    /**
     * Set only when the launching intent carries SDK_MODE 5; it decides whether send returns the
     * item or shares it.
     */
    private boolean shareOnly;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //ActionBar Stuff
        final ActionBar ab = getActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setCustomView(R.layout.yssdk_local_preview_header);

        // set ActionBar background
        ab.setBackgroundDrawable((getResources().getDrawable(R.drawable.yssdk_transparent_background)));

        headerView = ab.getCustomView();

        // The custom header may be missing, in which case no back icon is wired up.
        if (headerView !=null) {
            backIcon = (TextView) headerView.findViewById(R.id.preview_back_icon);
            backIcon.setTypeface(TypefaceUtils.getIconTypeface(this));
            backIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
        //End of ActionBar Stuff
        setContentView(R.layout.yssdk_local_preview_activity);
        Intent intent = getIntent();
        // Without the list extra, localDataList stays null, so the pager gets an empty fragment
        // list and the empty check in onOptionsItemSelected skips send, copy and open.
        if (intent != null && intent.hasExtra(LOCAL_PARCEL_KEY)) {
            localDataList = getIntent().getExtras().getParcelableArrayList(LOCAL_PARCEL_KEY);
            // getInt returns 0 when the position extra is absent, so the pager then opens on the
            // first item.
            initialPosition = getIntent().getExtras().getInt(LOCAL_POSITION_KEY);

            // share-only mode hands the selected item back instead of sharing it
            if (intent.hasExtra("SDK_MODE") && getIntent().getExtras()
                    .getInt("SDK_MODE") == 5) {
                shareOnly = true;
            }
        }

        // Created even when there are no items, so the adapter always receives a non-null list.
        fragments = new ArrayList<LocalPreviewFragment>();

        if(localDataList !=null && localDataList.size()>0){
            // Builds one fragment per item in list order, so pager position i maps to
            // localDataList index i. Each fragment gets its item and the share-only flag through
            // its arguments bundle.
            for(LocalData localData : localDataList){
                LocalPreviewFragment fragment = new LocalPreviewFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(LOCAL_ITEM_PARCEL_KEY, localData);
                bundle.putBoolean(LOCAL_SHARE_BOOLEAN, shareOnly);
                fragment.setArguments(bundle);
                fragments.add(fragment);
            }
        }

        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager = (ViewPager) findViewById(R.id.local_viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(initialPosition);
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_local_preview, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (localDataList == null || localDataList.isEmpty()) {
            // No result is shown, so send, copy and open have nothing to act on.
        } else if (item.getItemId() == R.id.menu_send) {
            // The pager's current page index selects the item, which relies on the one-to-one
            // order built in onCreate.
            int position = viewPager.getCurrentItem();
            LocalData localData = localDataList.get(position);
            String sourceURL = "";
            String title = "";
            String description = "";

            if(localData.getSourceUrl()!=null)
                sourceURL = localData.getSourceUrl();

            if(localData.getTitle()!=null)
                title = localData.getTitle();

            // The address block is built only when all four parts are present; otherwise
            // description stays empty. For example, "1 Main St", "Springfield", "IL" and "62701"
            // give "1 Main St", a line break, then "Springfield IL 62701".
            if(localData.getAddress()!=null && localData.getCity()!=null && localData.getState()!=null && localData.getZip()!=null) {
                description = localData.getAddress() + "\n" + localData.getCity()
                        + " " + localData.getState() + " " + localData.getZip();
            }

            // Share-only mode returns the whole item under LOCAL_ITEM_PARCEL_KEY with RESULT_OK
            // and closes, so the title and description built above go unused.
            if(shareOnly){
                Intent intent = new Intent();
                intent.putExtra(LOCAL_ITEM_PARCEL_KEY, localData);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // The source URL is appended after a blank line, so the shared text ends with the
                // link below the address.
                Uri uri = Uri.parse(sourceURL);
                if(uri!=null) {
                    description += "\n\n" + sourceURL;
                }

                SearchSettings.getInstance().getShare().share(this, uri.toString(),
                        getString(R.string.yssdk_share_via),
                        title, description, getSupportFragmentManager(), "share_fragment");
            }

        } else if (item.getItemId() == R.id.menu_copy) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            int position = viewPager.getCurrentItem();
            LocalData data = localDataList.get(position);
            // Copies the current item's source URL as plain text. The "label" string is the clip's
            // description, not part of the copied text.
            ClipData clip = ClipData.newPlainText("label", data.getSourceUrl());
            clipboard.setPrimaryClip(clip);
        } else if (item.getItemId() == R.id.menu_open) {
            int position = viewPager.getCurrentItem();
            LocalData data = localDataList.get(position);
            IntentUtils.openUrl(this, data.getSourceUrl());
        }
        // Every branch, handled or not, still falls through to the superclass, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Used by the header back icon. It returns RESULT_CANCELED with an empty intent, so the caller
     * can tell a dismissal from a returned item.
     */
    private void cancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    /**
     * Serves the prebuilt fragments by position. It holds the same list instance the activity
     * filled, so its count and order match localDataList.
     */
    private final class PreviewPagerAdapter extends FragmentPagerAdapter {

        private List<LocalPreviewFragment> fragments;

        @Override
        public final Fragment getItem(int i) {
            return fragments.get(i);
        }

        public PreviewPagerAdapter(final FragmentManager fragmentManager, final List<LocalPreviewFragment> frags) {
            super(fragmentManager);
            this.fragments = frags;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }
    }
}
