// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics.tagcommander;

import ch.srg.analytics.SRGAnalytics;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxController;

public class TagCommanderUtils {

    /**
     * Labels the playback with where it was started from.
     */
    public static void setSourceData(SRGLetterboxController.PlaybackSettings settings, String sourceId) {
        settings.getAnalyticsLabels().put(SRGAnalytics.KEY_SOURCE_ID, sourceId);
    }
}
