// Stand-in for the player library's cast part, which no registry here serves. There is no cast
// device here: a media handed over is taken as started, a request without media fails.
package ch.srg.srgmediaplayer.fragment.utils;

import android.app.Activity;
import android.util.Log;

import ch.srg.analytics.cast.ChromeCastTracker;

public class SRGChromeCastManager {
    private static final String TAG = "SRGChromeCastManager";

    public interface StartCastCallback {
        void onCastStarted(String urn);

        void onCastNotConnected(String urn);

        void onCastFailed(String urn);
    }

    private ChromeCastTracker tracker;

    public void setTracker(ChromeCastTracker tracker) {
        this.tracker = tracker;
    }

    public void startChromeCastSession(Activity activity, String urn, Long position, StartCastCallback callback) {
        Log.d(TAG, "startChromeCastSession " + urn + " at " + position);
        if (urn == null) {
            callback.onCastFailed(null);
        } else {
            callback.onCastStarted(urn);
        }
    }
}
