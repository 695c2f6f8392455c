// Plays the host for the app under Robolectric: starts the stand-in API, creates the Application,
// then the manifest's launcher activity, advances the clock, lets the app's worker threads finish
// and starts each activity the app asks for, printing what each screen shows.
// Run it with: mvn test -Dtest=AppLauncher
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.RowHeaderView;

import ch.play.tv.rsi.UtilsRSI;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h900dp-land-television")
public class AppLauncher {

    @Test
    public void start() throws Exception {
        ApiServer.start();
        // EPG requests go to the local server started just before, not to the address the app
        // holds in UtilsRSI.
        UtilsRSI.URL_EPG_V3 = ApiServer.base() + "/epg/v3/";
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Robolectric's paused main looper has a clock that moves only when told to: idleFor
            // moves it 5 s at once and runs what falls due in that span, where a device would take
            // 5 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            settle();
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("  dialog: " + shadowOf(dialog).getTitle());
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            intent = shadowOf(application).getNextStartedActivity();
        }
    }

    /**
     * Runs the main looper, as a device would go on doing, until no other thread runs the app's
     * code and what those threads posted has run.
     */
    public static void settle() throws InterruptedException {
        // A device's main looper runs without end; here it is idled every 20 ms only while app
        // threads run, and after 1500 rounds, about 30 s of sleeping, the run fails.
        for (int i = 0; appThreadRunning(); i++) {
            if (i == 1500) {
                throw new IllegalStateException("the app's threads still run after 30 s");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Another thread runs the app's code, or was just started and runs no code of its own yet. */
    private static boolean appThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            // Outside the JVM's own system group, a thread with nothing but Thread's frames is
            // starting.
            ThreadGroup group = thread.getKey().getThreadGroup();
            boolean starting = group != null && group.getParent() != null;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("ch.play.tv.")) {
                    return true;
                }
                starting &= frame.getClassName().equals(Thread.class.getName());
            }
            if (starting) {
                return true;
            }
        }
        return false;
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof ImageCardView) {
            System.out.println("    card: " + ((ImageCardView) view).getTitleText());
        } else if (view instanceof RowHeaderView) {
            System.out.println("  row: " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
