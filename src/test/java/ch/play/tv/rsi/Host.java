/*
 * Helpers shared by the tests: startApi launches the local API server, resets the static state
 * held in UtilsRSI and freezes the Joda clock; today builds times in one named zone; idle, next
 * and start drive Robolectric's main looper and its queue of started activities; setup and
 * mainScreen chain these along the app's start path; find and logs read views and ShadowLog
 * messages. A test that freezes the clock through startApi must put it back with
 * DateTimeUtils.setCurrentMillisSystem, as the test classes do in tearDown.
 */
package ch.play.tv.rsi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import host.ApiServer;
import host.AppLauncher;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the stand-in API, the clock, started activities and views. */
public final class Host {
    /**
     * One named zone makes today's times independent of the zone of the machine running the tests.
     */
    static final DateTimeZone AMSTERDAM = DateTimeZone.forID("Europe/Amsterdam");

    /** Starts the stand-in API, points the EPG at it and clears what an earlier run left. */
    public static void startApi() throws Exception {
        ApiServer.start();
        UtilsRSI.URL_EPG_V3 = ApiServer.base() + "/epg/v3/";
        UtilsRSI.ACCESS_TOKEN = "";
        UtilsRSI.MESSAGE = "";
        // Clearing lSECTION and INFO lets a test prove that setup filled them again instead of
        // reading leftovers.
        UtilsRSI.lSECTION = null;
        UtilsRSI.INFO = null;
        // The programmes on air are looked up at 10:00 today.
        DateTimeUtils.setCurrentMillisFixed(today(10, 0).getMillis());
    }

    static DateTime today(int hour, int minute) {
        // Today's date in that zone at the given time; hour 0 is the midnight that starts today,
        // so times past midnight need plusDays(1).
        return new DateTime(AMSTERDAM).withTime(hour, minute, 0, 0);
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks due within the given span; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity the app asked for last, or null. */
    public static Intent next() {
        // Each call removes the intent it returns, so a second call gives the one after it, or
        // null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component, so the intent must be explicit; one without
        // a component fails here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs work posted during creation before the caller inspects the activity.
        idle(0);
        return activity;
    }

    /** Runs setup until it has fetched what it needs and asked for its next screen. */
    static void setup() throws InterruptedException {
        Robolectric.buildActivity(SetupActivity.class).setup();
        // 2000 ms of looper time lets setup's delayed steps come due; settle then waits for the
        // work it runs off the main thread.
        idle(2000);
        AppLauncher.settle();
    }

    /** Setup then the main screen, as the app reaches it, once its programme lookups are done. */
    static MainActivity mainScreen() throws Exception {
        startApi();
        setup();
        MainActivity main = start(next());
        AppLauncher.settle();
        return main;
    }

    static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // A matching view is returned without searching inside it, so matches nested in a match
        // are not found.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            // Depth-first in child order, so the list follows layout order, which the card-title
            // checks rely on.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept, in logging order, so tests can match by index or by
            // contains.
            messages.add(item.msg);
        }
        return messages;
    }
}
