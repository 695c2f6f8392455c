// Stand-in for the player library, which no registry here serves.
package ch.srg.srgmediaplayer.fragment.utils;

import android.app.PendingIntent;

/**
 * Keeps what the player's notification opens.
 */
public class ServiceDataProvider {
    private PendingIntent defaultNotificationPendingIntent;

    public void setDefaultNotificationPendingIntent(PendingIntent pendingIntent) {
        this.defaultNotificationPendingIntent = pendingIntent;
    }
}
