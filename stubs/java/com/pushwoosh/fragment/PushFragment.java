// Stand-in for the Pushwoosh SDK's fragment.PushFragment: a headless fragment in the activity; no push service exists, so registration reports an error and no message arrives.
package com.pushwoosh.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class PushFragment extends Fragment {

    private static final String TAG = "com.pushwoosh.fragment.PushFragment";

    /** Adds the fragment to the activity once; the activity must be a PushEventListener to hear of it. */
    public static void init(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(TAG) == null) {
            manager.beginTransaction().add(new PushFragment(), TAG).commitAllowingStateLoss();
        }
    }

    public static PushFragment getPushFragment(FragmentActivity activity) {
        return (PushFragment) activity.getSupportFragmentManager().findFragmentByTag(TAG);
    }

    /** A push message would come in with the intent; without a push service none does. */
    public static void onNewIntent(FragmentActivity activity, Intent intent) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PushEventListener) {
            ((PushEventListener) context).doOnRegisteredError("SERVICE_NOT_AVAILABLE");
        }
    }
}
