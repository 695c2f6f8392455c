// Stand-in for the player library, which no registry here serves.
package ch.srg.srgmediaplayer.fragment.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Keeps the player's screen on while its activity is resumed.
 */
public class SRGActivityUtils {
    private final Activity activity;

    public SRGActivityUtils(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onPause() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
