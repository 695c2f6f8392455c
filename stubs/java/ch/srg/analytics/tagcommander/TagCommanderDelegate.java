// Stand-in for the analytics library's TagCommander part, which no registry here serves.
package ch.srg.analytics.tagcommander;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import ch.srg.analytics.AnalyticsConfig;
import ch.srg.analytics.HiddenEventLabels;
import ch.srg.analytics.SRGAnalytics;
import ch.srg.analytics.UserIdProvider;
import ch.srg.mediaplayer.SRGMediaPlayerController;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Logs each event TagCommander is given and tells the debug listeners of it. The unique
 * identifier is made once and kept in the app's preferences; the user id comes from the
 * UserIdProvider.
 */
public class TagCommanderDelegate {
    private static final String TAG = "TagCommanderDelegate";
    private static final String KEY_UNIQUE_ID = "unique_id";

    public interface DebugListener {
        void onEvent(String event);
    }

    private final List<DebugListener> debugListeners = new ArrayList<>();
    private final UserIdProvider userIdProvider;
    private final String uniqueIdentifier;

    public TagCommanderDelegate(Application application, AnalyticsConfig config, TagCommanderConfig tcConfig,
                                UserIdProvider userIdProvider, Environment environment) {
        this.userIdProvider = userIdProvider;
        SharedPreferences preferences = application.getSharedPreferences("tagcommander", Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        uniqueIdentifier = id;
        Log.d(TAG, "init " + config + " " + tcConfig + " " + environment);
    }

    public void sendPageView(String name, Map<String, String> data, String... labels) {
        send("pageView " + name + " " + data + " " + Arrays.toString(labels));
    }

    public void sendHiddenEvent(String name, HiddenEventLabels labels) {
        send("hiddenEvent " + name + " " + labels);
    }

    public void fakeStopEvent(SRGMediaPlayerController controller) {
        send("stop " + controller);
    }

    public void enableStreamtracking(SRGLetterboxController controller) {
        send("streamTracking on " + controller);
    }

    public void disableStreamtracking(SRGLetterboxController controller) {
        send("streamTracking off " + controller);
    }

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public String getPermanentData(String key) {
        String userId = userIdProvider != null ? userIdProvider.getUserId() : null;
        if (SRGAnalytics.KEY_USER_ID.equals(key)) {
            return userId;
        }
        if (SRGAnalytics.KEY_USER_IS_LOGGED.equals(key)) {
            return String.valueOf(userId != null);
        }
        return null;
    }

    public void registerDebugListener(DebugListener listener) {
        debugListeners.add(listener);
    }

    public void unregisterDebugListener(DebugListener listener) {
        debugListeners.remove(listener);
    }

    private void send(String event) {
        Log.d(TAG, event);
        for (DebugListener listener : new ArrayList<>(debugListeners)) {
            listener.onEvent(event);
        }
    }
}
