/*
 * Plays the bundled ball.gif asset through Glide, with disk caching turned off, into a custom
 * target that wraps the decoded GifDrawable in a ThemedDrawable. The wrapper is limited to a set
 * loop count. When those loops end, the image is removed, the view turns cyan and both drawables
 * are released.
 */
package com.melbenex.mobi.activities;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.melbenex.mobi.AppResources;
import com.melbenex.mobi.activities.themes.ThemedDrawable;

public class GifTestActivity extends Activity{
	
	ImageView gifView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.layout.gif_test_layout);
		
		gifView = (ImageView)findViewById(AppResources.id.ivGifTest);
		
		GifTarget testTarget = new GifTarget();
		
		Uri gifUri = Uri.parse("file:///android_asset/ball.gif");
		
		Glide.with(this)
		.load(gifUri)
		.asGif()
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.into(testTarget);
	}
	
	/**
	 * Receives the decoded GIF instead of loading it straight into an ImageView, so the activity
	 * controls looping itself; as an inner class it reaches the activity's gifView.
	 */
	public class GifTarget extends SimpleTarget<GifDrawable> {

	    private int loopCount = 3;
	    private ThemedDrawable themeDrawable;

	    @Override
	    public void onResourceReady(final GifDrawable resource, 
	    		GlideAnimation<? super GifDrawable> transition) {
	    
	    	// Built from the GIF, its first frame and its frame transformation; the view is given
	    	// this wrapper rather than the raw GifDrawable.
	    	themeDrawable = new ThemedDrawable(resource, resource.getFirstFrame(), resource.getFrameTransformation());
	       
		    themeDrawable.setLoopCount(loopCount);
		    
		    // When the loops are done, clear the image and stop both drawables
		    themeDrawable.setAnimationEndListener(new ThemedDrawable.ThemeCallback() {
				
				@Override
				public void onAnimationEnd() {
					gifView.setImageDrawable(null);
					gifView.setBackgroundColor(Color.CYAN);
					themeDrawable.stop();
					resource.recycle();

				}
			});
		    
		    gifView.setImageDrawable(themeDrawable);
	    }
	    
	}
}
