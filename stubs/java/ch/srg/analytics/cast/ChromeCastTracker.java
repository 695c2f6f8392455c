// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics.cast;

import ch.srg.analytics.SRGAnalytics;

/**
 * Tracks cast playback through the app's analytics.
 */
public class ChromeCastTracker {
    private final SRGAnalytics analytics;

    public ChromeCastTracker(SRGAnalytics analytics) {
        this.analytics = analytics;
    }
}
