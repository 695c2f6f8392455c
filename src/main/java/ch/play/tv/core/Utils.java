/*
 * Static helpers used on the start path: getProperty reads one key from the bundled
 * config.properties asset, and isNetworkAvailable reports whether an active network exists and is
 * connected.
 */
package ch.play.tv.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class Utils {

    /**
     * Reads a key of the app's settings file, config.properties in the assets.
     */
    public static String getProperty(Context context, String key) throws IOException {
        Properties properties = new Properties();
        // The asset is opened and parsed again on every call, so repeated lookups repeat the I/O;
        // try-with-resources closes the stream even when load throws.
        try (InputStream inputStream = context.getAssets().open("config.properties")) {
            properties.load(inputStream);
        }
        // An absent key gives null rather than an exception.
        return properties.getProperty(key);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as unavailable instead of failing.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
