// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics.netmetrix;

import android.app.Application;
import android.util.Log;

import java.net.URL;

/**
 * NetMetrix page counter: logs each count for its URL.
 */
public class Netmetrix {
    private static final String TAG = "Netmetrix";
    private final URL url;

    public Netmetrix(URL url, Application application) {
        this.url = url;
    }

    public void track() {
        Log.d(TAG, "track " + url);
    }
}
