// Stand-in for Facebook Audience Network's NativeAd: loads a plain placeholder ad (title, subtitle, an icon without image).
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.json.JSONObject;

public class NativeAd implements Ad {

    private final String placementId;
    private AdListener adListener;
    private boolean adLoaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The result arrives later on the main thread, as from the ad server. */
    public void loadAd() {
        Placeholders.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (adListener == null) {
                    return;
                }
                if (Placeholders.isMissing(placementId)) {
                    adListener.onError(NativeAd.this, new AdError("No placement id"));
                    return;
                }
                adLoaded = true;
                adListener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return adLoaded ? "Ad" : null;
    }

    public String getAdSubtitle() {
        return adLoaded ? "Placeholder ad for " + placementId : null;
    }

    public Image getAdIcon() {
        // The icon has no URL, so downloadAndDisplayImage leaves the view unchanged, unlike the
        // real SDK, whose icon points at an image to download.
        return adLoaded ? new Image(null, 0, 0) : null;
    }

    /** Loads the image's URL into the view; an image without URL leaves the view as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && image.getUrl() != null && !image.getUrl().isEmpty()) {
            Glide.with(imageView.getContext()).load(image.getUrl()).into(imageView);
        }
    }

    public static class Image {

        private final String url;
        private final int width;
        private final int height;

        private Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public static Image fromJSONObject(JSONObject json) {
            if (json == null) {
                return null;
            }
            return new Image(json.optString("url", null), json.optInt("width", 0), json.optInt("height", 0));
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
