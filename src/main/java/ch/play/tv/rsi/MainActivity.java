/*
 * Activity that only inflates activity_main; what the screen shows and does comes from what that
 * layout declares.
 */
package ch.play.tv.rsi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Main screen: MainChannelFragment under the leanback theme, whose title view is CustomHeader.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
