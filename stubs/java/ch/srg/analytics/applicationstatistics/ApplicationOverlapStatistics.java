// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics.applicationstatistics;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the codes (package names) of the applications installed on the given PackageManager.
 */
public class ApplicationOverlapStatistics {
    private static final String TAG = "ApplicationOverlap";

    public interface Listener {
        void onApplicationCodeListReady(List<String> codeList);

        void onApplicationCodeFailed();
    }

    private final PackageManager packageManager;
    private final Listener listener;
    private boolean debugMode;

    public ApplicationOverlapStatistics(PackageManager packageManager, Listener listener) {
        this.packageManager = packageManager;
        this.listener = listener;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void requestApplicationListService() {
        List<String> codes = new ArrayList<>();
        try {
            for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                codes.add(packageInfo.packageName);
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "installed applications unavailable", e);
            listener.onApplicationCodeFailed();
            return;
        }
        if (debugMode) {
            Log.d(TAG, "installed: " + codes);
        }
        listener.onApplicationCodeListReady(codes);
    }
}
