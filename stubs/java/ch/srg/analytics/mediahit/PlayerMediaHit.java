// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics.mediahit;

import android.util.Log;

import ch.srg.srgmediaplayer.fragment.SRGLetterboxController;

/**
 * Media-hit tracking: logs stream tracking switched on and off per controller.
 */
public class PlayerMediaHit {
    private static final String TAG = "PlayerMediaHit";

    public interface Delegate {
    }

    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
        Log.d(TAG, "delegate " + delegate);
    }

    public void enableStreamtracking(SRGLetterboxController controller) {
        Log.d(TAG, "streamTracking on " + controller);
    }

    public void disableStreamtracking(SRGLetterboxController controller) {
        Log.d(TAG, "streamTracking off " + controller);
    }
}
