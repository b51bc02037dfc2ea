// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the activity that hosts YouTubePlayerViews.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * The body is empty here; the API's YouTubeBaseActivity also carries its players' state through
 * the activity's lifecycle.
 */
public class YouTubeBaseActivity extends Activity {
}
