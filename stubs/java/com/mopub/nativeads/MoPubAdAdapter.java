// Stand-in for the MoPub SDK's nativeads.MoPubAdAdapter: wraps the list's adapter and puts a plain placeholder ad at each fixed position once ads are loaded.
package com.mopub.nativeads;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MoPubAdAdapter extends BaseAdapter {

    private final Activity activity;
    private final Adapter originalAdapter;
    private final MoPubNativeAdPositioning.MoPubClientPositioning positioning;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };
    private MoPubStaticNativeAdRenderer renderer;
    private String adUnitId;
    private RequestParameters requestParameters;
    private boolean adsLoaded;
    private boolean destroyed;

    public MoPubAdAdapter(Activity activity, Adapter originalAdapter,
            MoPubNativeAdPositioning.MoPubClientPositioning positioning) {
        this.activity = activity;
        this.originalAdapter = originalAdapter;
        this.positioning = positioning;
        originalAdapter.registerDataSetObserver(observer);
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /** The ads arrive later on the main thread, as from the ad server. */
    public void loadAds(String adUnitId, RequestParameters requestParameters) {
        this.adUnitId = adUnitId;
        this.requestParameters = requestParameters;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // No ad request is sent, and requestParameters never reach a server; ads count as
                // loaded whenever a renderer is registered and the ad unit ID is not empty, while
                // MoPub's adapter places only the ads its server returns.
                adsLoaded = renderer != null && MoPubAdAdapter.this.adUnitId != null
                        && !MoPubAdAdapter.this.adUnitId.isEmpty();
                notifyDataSetChanged();
            }
        });
    }

    /** Loads the ads again and keeps the list at the item it shows. */
    public void refreshAds(final ListView listView, String adUnitId) {
        final int first = listView.getFirstVisiblePosition();
        final int originalFirst = isAd(first) ? -1 : getOriginalPosition(first);
        adsLoaded = false;
        notifyDataSetChanged();
        loadAds(adUnitId, requestParameters);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (originalFirst >= 0) {
                    listView.setSelection(getAdjustedPosition(originalFirst));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        adsLoaded = false;
        mainHandler.removeCallbacksAndMessages(null);
        originalAdapter.unregisterDataSetObserver(observer);
    }

    /** Ad positions that fit in the list as it is now, in ascending order. */
    private List<Integer> placedAds() {
        List<Integer> placed = new ArrayList<Integer>();
        if (!adsLoaded) {
            return placed;
        }
        int total = originalAdapter.getCount();
        for (int position : positioning.getFixedPositions()) {
            // An ad is placed only where the list reaches, counting the ads before it.
            if (position <= total + placed.size()) {
                placed.add(position);
            }
        }
        return placed;
    }

    private boolean isAd(int position) {
        return placedAds().contains(position);
    }

    private int getOriginalPosition(int position) {
        int before = 0;
        for (int ad : placedAds()) {
            if (ad < position) {
                before++;
            }
        }
        return position - before;
    }

    private int getAdjustedPosition(int originalPosition) {
        int adjusted = originalPosition;
        for (int ad : placedAds()) {
            if (ad <= adjusted) {
                adjusted++;
            }
        }
        return adjusted;
    }

    @Override
    public int getCount() {
        return originalAdapter.getCount() + placedAds().size();
    }

    @Override
    public Object getItem(int position) {
        // An ad position gives null here, while MoPub's adapter returns that ad's data.
        return isAd(position) ? null : originalAdapter.getItem(getOriginalPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isAd(position) ? -(position + 1) : originalAdapter.getItemId(getOriginalPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return originalAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isAd(position)) {
            return originalAdapter.getViewTypeCount();
        }
        return originalAdapter.getItemViewType(getOriginalPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isAd(position)) {
            return originalAdapter.getView(getOriginalPosition(position), convertView, parent);
        }
        View view = convertView != null ? convertView : renderer.createAdView(activity, parent);
        renderer.renderAdView(view, adUnitId, placedAds().indexOf(position) + 1);
        return view;
    }
}
