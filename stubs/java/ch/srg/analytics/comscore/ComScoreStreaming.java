// Stand-in for the analytics library's comScore part, which no registry here serves.
package ch.srg.analytics.comscore;

import android.util.Log;

/**
 * comScore stream measurement: logs each stream event and tells the debug listener of it.
 */
public class ComScoreStreaming {
    private static final String TAG = "ComScoreStreaming";

    public interface DebugListener {
        void onEvent(String event);
    }

    private DebugListener debugListener;

    public void setDebugListener(DebugListener debugListener) {
        this.debugListener = debugListener;
    }

    void track(String event) {
        Log.d(TAG, event);
        if (debugListener != null) {
            debugListener.onEvent(event);
        }
    }
}
