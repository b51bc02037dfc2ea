// Stand-in for the MoPub SDK's nativeads.MoPubNativeAdPositioning: the fixed list positions where ads go.
package com.mopub.nativeads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MoPubNativeAdPositioning {

    private MoPubNativeAdPositioning() {
    }

    public static MoPubClientPositioning clientPositioning() {
        return new MoPubClientPositioning();
    }

    public static class MoPubClientPositioning {

        private final List<Integer> fixedPositions = new ArrayList<Integer>();

        MoPubClientPositioning() {
        }

        /** Positions count in the final list, ads included. */
        public MoPubClientPositioning addFixedPosition(int position) {
            if (position >= 0 && !fixedPositions.contains(position)) {
                fixedPositions.add(position);
                Collections.sort(fixedPositions);
            }
            return this;
        }

        List<Integer> getFixedPositions() {
            return fixedPositions;
        }
    }
}
