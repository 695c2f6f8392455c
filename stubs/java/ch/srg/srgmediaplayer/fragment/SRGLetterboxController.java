// Stand-in for the player library, which no registry here serves.
package ch.srg.srgmediaplayer.fragment;

import ch.srg.mediaplayer.SRGMediaPlayerController;
import ch.srg.srgmediaplayer.fragment.playlist.PlaylistDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A player controller that keeps its playlist, continuous playback delay and analytics setting,
 * and tells its listeners when that setting changes.
 */
public class SRGLetterboxController extends SRGMediaPlayerController {

    public interface Listener {
        void onAnalyticsChanged(SRGLetterboxController controller);
    }

    public static class PlaybackSettings {
        private final Map<String, String> analyticsLabels = new HashMap<>();
        private boolean standAlone;

        public void setStandAlone(boolean standAlone) {
            this.standAlone = standAlone;
        }

        public Map<String, String> getAnalyticsLabels() {
            return analyticsLabels;
        }
    }

    private final List<Listener> listeners = new ArrayList<>();
    private boolean analyticsEnabled = true;
    private PlaylistDelegate playlistDelegate;
    private long continuousPlaybackDelay;
    private PlaybackSettings playbackSettings;

    public void play(String urn, Long startPosition, PlaybackSettings playbackSettings) {
        this.playbackSettings = playbackSettings;
        play(urn, startPosition);
    }

    public void setPlaylistDelegate(PlaylistDelegate playlistDelegate) {
        this.playlistDelegate = playlistDelegate;
    }

    public void setContinuousPlaybackDelay(long continuousPlaybackDelay) {
        this.continuousPlaybackDelay = continuousPlaybackDelay;
    }

    public void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public boolean isAnalyticsEnabled() {
        return analyticsEnabled;
    }

    public void setAnalyticsEnabled(boolean analyticsEnabled) {
        if (this.analyticsEnabled != analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onAnalyticsChanged(this);
            }
        }
    }
}
