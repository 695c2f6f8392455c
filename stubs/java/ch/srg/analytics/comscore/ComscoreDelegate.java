// Stand-in for the analytics library's comScore part, which no registry here serves.
package ch.srg.analytics.comscore;

import android.app.Application;
import android.util.Log;

import ch.srg.analytics.AnalyticsConfig;
import ch.srg.analytics.HiddenEventLabels;
import ch.srg.mediaplayer.SRGMediaPlayerController;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxController;

import java.util.Arrays;
import java.util.Map;

/**
 * Logs what comScore is given: the application's registration, page views, hidden events, and
 * stream tracking per controller (through ComScoreStreaming).
 */
public class ComscoreDelegate {
    private static final String TAG = "ComscoreDelegate";

    private final ComScoreStreaming comScoreStreaming = new ComScoreStreaming();

    public ComscoreDelegate(Application application, AnalyticsConfig config, boolean debugMode) {
        Log.d(TAG, "init " + config + " debug=" + debugMode);
    }

    public void registerApplication(Application application) {
        Log.d(TAG, "registerApplication " + application.getPackageName());
    }

    public void unregisterApplication(Application application) {
        Log.d(TAG, "unregisterApplication " + application.getPackageName());
    }

    public void sendPageView(String name, Map<String, String> data, String... labels) {
        Log.d(TAG, "pageView " + name + " " + data + " " + Arrays.toString(labels));
    }

    public void sendHiddenEvent(String name, HiddenEventLabels labels) {
        Log.d(TAG, "hiddenEvent " + name + " " + labels);
    }

    public void fakeStopEvent(SRGMediaPlayerController controller) {
        comScoreStreaming.track("stop " + controller);
    }

    public void enableStreamtracking(SRGLetterboxController controller) {
        comScoreStreaming.track("streamTracking on " + controller);
    }

    public void disableStreamtracking(SRGLetterboxController controller) {
        comScoreStreaming.track("streamTracking off " + controller);
    }

    public ComScoreStreaming getComScoreStreaming() {
        return comScoreStreaming;
    }
}
