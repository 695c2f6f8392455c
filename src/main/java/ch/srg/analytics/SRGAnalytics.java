/*
 * Fans out page views, hidden events and player stream tracking to the analytics back ends chosen
 * at construction: NetMetrix when a URL is given, comScore when the flag is set, and TagCommander
 * when a config is given. The media-hit tracker is created in every case. Once
 * registerApplicationAndPlayerEvents has run, each new letterbox controller gets a shared
 * listener, so that controller's stream tracking follows its analytics flag. The first page view
 * also starts a one-time collection of installed-app codes, which comes back through a listener
 * callback and is sent as a hidden event.
 */
package ch.srg.analytics;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ch.srg.analytics.applicationstatistics.ApplicationOverlapStatistics;
import ch.srg.analytics.cast.ChromeCastTracker;
import ch.srg.analytics.comscore.ComScoreStreaming;
import ch.srg.analytics.comscore.ComscoreDelegate;
import ch.srg.analytics.mediahit.PlayerMediaHit;
import ch.srg.analytics.netmetrix.Netmetrix;
import ch.srg.analytics.tagcommander.Environment;
import ch.srg.analytics.tagcommander.TagCommanderConfig;
import ch.srg.analytics.tagcommander.TagCommanderDelegate;
import ch.srg.mediaplayer.SRGMediaPlayerController;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxController;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxControllerRepository;
import ch.srg.srgmediaplayer.fragment.utils.SRGLetterboxDependencies;

import com.tagcommander.lib.core.TCDebug;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Facade
 *
 */
public class SRGAnalytics implements ApplicationOverlapStatistics.Listener, SRGLetterboxControllerRepository.Listener {

    /**
     * Version name and build date joined by a single space.
     */
    public static final String VERSION = BuildConfig.VERSION_NAME + " " + BuildConfig.BUILD_DATE;
    public static final String TAG = "SRGAnalytics";

    public static final String KEY_SOURCE_ID = "source_id";
    public static final String KEY_DEVICE_TYPE = "navigation_device";
    public static final String KEY_USER_ID = "user_id";
    public static final String KEY_USER_IS_LOGGED = "user_is_logged";

    private final Application application;
    /**
     * Chooses the TagCommander environment (preprod when true, prod otherwise) and is also passed
     * to comScore and the app-statistics request.
     */
    private final boolean debugMode;
    private @Nullable TagCommanderDelegate tagCommander;
    private @Nullable ComscoreDelegate comscore;
    private PlayerMediaHit mediaHit;
    private @Nullable Netmetrix netmetrix;

    /**
     * Set by the first trackPageView call and never reset, so statistics are requested at most
     * once per instance.
     */
    private boolean applicationStatisticsSent;
    private AnalyticsConfig config;
    
    /**
     * A null urlNetMetrix disables NetMetrix and a null tcConfig disables TagCommander. The
     * constructor also installs a ChromeCastTracker on the shared letterbox dependencies, so
     * building an instance has that side effect.
     */
    public SRGAnalytics(Application application, AnalyticsConfig cfg, URL urlNetMetrix,
            boolean enableComscore, TagCommanderConfig tcConfig,
                        UserIdProvider userIdProvider,
                        boolean debugMode
            ) {

        this.application = application;
        this.debugMode = debugMode;
        this.config = cfg;

        if(urlNetMetrix != null) {
            netmetrix = new Netmetrix(urlNetMetrix, application);
        }
        else{
            Log.d(TAG, "NetMetrix disabled (no URL)");
        }
        if(enableComscore) {
            comscore = new ComscoreDelegate(application, cfg, this.debugMode);
        }
        if(tcConfig != null) {
            // The TagCommander debug level is set to 2 whenever TagCommander is enabled, whatever
            // debugMode says.
            TCDebug.setDebugLevel(2);
            tagCommander = new TagCommanderDelegate(application, cfg, tcConfig, userIdProvider, this.debugMode ?
                                                    Environment.preprod : Environment.prod);
        }
        mediaHit = new PlayerMediaHit();
        SRGLetterboxDependencies dependencies = SRGLetterboxDependencies.getInstance();
        dependencies.getChromeCastManager().setTracker(new ChromeCastTracker(this));

        Log.d(TAG, "SRGAnalytics: comscore:" + ((comscore != null) ? "Y" : "N") +
                                 " tagCommander:" + ((tagCommander != null) ? "Y" : "N") );
    }

    /**
     * Player tracking only starts after this call adds the facade as a repository listener;
     * unregisterApplicationAndPlayerEvents undoes both steps.
     */
    public void registerApplicationAndPlayerEvents(Application app) {
        if (comscore != null) {
            comscore.registerApplication(app);
        }
        SRGLetterboxDependencies.getInstance().getSrgLetterboxControllerRepository().addListener(this);
    }

    public void unregisterApplicationAndPlayerEvents(Application app) {
        if (comscore != null) {
            comscore.unregisterApplication(app);
        }
        SRGLetterboxDependencies.getInstance().getSrgLetterboxControllerRepository().removeListener(this);
    }

    /**
     * Each enabled back end gets the event in turn: NetMetrix (name and data are not passed to
     * it), then TagCommander, then comScore.
     */
    public void trackPageView(String name, Map<String,String> data,
                              @Nullable String ...extraLabels) {
        if(netmetrix != null) {
            netmetrix.track();
        }
        if (tagCommander != null) {
            tagCommander.sendPageView(name, data, extraLabels);
        }
        if (comscore != null) {
            comscore.sendPageView(name, data, extraLabels);
        }
        if( ! applicationStatisticsSent) {
            sendApplicationStatistics();
            // The flag is set as soon as the request starts, so a later onApplicationCodeFailed
            // does not cause a retry.
            applicationStatisticsSent = true;
        }
    }

    /**
     * Hidden events go only to TagCommander and comScore, not to NetMetrix.
     */
    public void trackHidden(String name, HiddenEventLabels labels) {
        if (tagCommander != null) {
            tagCommander.sendHiddenEvent(name, labels);
        }
        if (comscore != null) {
            comscore.sendHiddenEvent(name, labels);
        }
    }

    public void setDelegate(PlayerMediaHit.Delegate delegate) {
        mediaHit.setDelegate(delegate);
    }

    @Deprecated
    public void fakeStopEvent(SRGMediaPlayerController mediaPlayerController) {
        if (tagCommander != null) {
            tagCommander.fakeStopEvent(mediaPlayerController);
        }
        if (comscore != null) {
            comscore.fakeStopEvent(mediaPlayerController);
        }
    }

    /**
     * Send the application list statistics.
     * Sent only the first time
     */
    private void sendApplicationStatistics() {
        // This instance is the listener, so the result arrives later in onApplicationCodeListReady
        // or onApplicationCodeFailed.
        ApplicationOverlapStatistics statistics = new ApplicationOverlapStatistics(application.getPackageManager(), this);
        statistics.setDebugMode(debugMode);
        statistics.requestApplicationListService();
    }

    // reception of the installed application list
    @Override
    public void onApplicationCodeListReady(List<String> codeList) {

        // Codes are joined with semicolons, so ["a","b"] becomes "a;b", and are sent through
        // trackHidden.
        HiddenEventLabels labels = new HiddenEventLabels(
            "hidden",
            listToString(codeList, ";"),
            TAG);

        trackHidden("Installed Apps", labels);
        Log.d(TAG, String.format(
            "Application statistics not more sent (%d) : %s",
                codeList.size(),
                listToString(codeList, " ")
        ));
    }

    /**
     * A separator is added only when the builder already holds text, so ["x","y","z"] with ";"
     * gives "x;y;z" and an empty list gives "".
     */
    private String listToString(
        List<String> codeList, String separator) {
        StringBuilder sb = new StringBuilder();
        for(String code : codeList) {
            if(sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(code);
        }
        return sb.toString();
    }

    @Override
    public void onApplicationCodeFailed() {
        Log.e(TAG, "No application statistic sent");
    }

    @Override
    public void onLetterboxControllerCreated(@NonNull SRGLetterboxController controller) {
        Log.d(TAG, "onLetterboxControllerCreated : start listening");
        // The listener is registered before the current flag is checked, so later toggles are seen
        // and the present state is applied at once.
        controller.registerListener(playbackSettingListener);

        if( controller.isAnalyticsEnabled()) {
            enableAnalytics(controller);
        }
    }

    /**
     * A single instance serves every controller; the controller passed to the callback says which
     * one changed.
     */
    private final SRGLetterboxController.Listener playbackSettingListener = new SRGLetterboxController.Listener() {
        @Override
        public void onAnalyticsChanged(SRGLetterboxController controller) {
            if( controller.isAnalyticsEnabled()) {
                enableAnalytics(controller);
            }
            else {
                disableAnalytics(controller);
            }
        }
    };


    /**
     * Returns null when TagCommander is disabled.
     */
    public String getTagCommanderUniqueId() {
        return tagCommander != null ? tagCommander.getUniqueIdentifier() : null;
    }


    public void registerDebugListener(TagCommanderDelegate.DebugListener listener) {
        if( tagCommander != null) {
            tagCommander.registerDebugListener(listener);
        }
    }

    public void unregisterDebugListener(TagCommanderDelegate.DebugListener listener) {
        if( tagCommander != null) {
            tagCommander.unregisterDebugListener(listener);
        }
    }

    /**
     * This overload is chosen by the listener type. It sets comScore's one debug listener and does
     * nothing when comScore is disabled.
     */
    public void registerDebugListener(ComScoreStreaming.DebugListener listener) {
        if( comscore != null) {
            comscore.getComScoreStreaming().setDebugListener(listener);
        }
    }


    /**
     * Tracking is handled per controller, so changes of the main controller need no action.
     */
    @Override
    public void onLetterboxMainControllerChange(@Nullable SRGLetterboxController oldLetterboxController, @Nullable SRGLetterboxController newLetterboxController) {
        // DO NOTHING
    }

    /**
     * The media-hit tracker is enabled in every case, after any enabled comScore and TagCommander
     * delegates; disableAnalytics follows the same order.
     */
    private void enableAnalytics(@NonNull SRGLetterboxController controller) {
        Log.d(TAG, "Enable analytics for " + controller);
        if (comscore != null) {
            comscore.enableStreamtracking(controller);
        }
        if (tagCommander != null) {
            tagCommander.enableStreamtracking(controller);
        }
        mediaHit.enableStreamtracking(controller);
    }

    private void disableAnalytics(@NonNull SRGLetterboxController controller) {
        Log.d(TAG, "Disable analytics for " + controller);
        if (comscore != null) {
            comscore.disableStreamtracking(controller);
        }
        if (tagCommander != null) {
            tagCommander.disableStreamtracking(controller);
        }
        mediaHit.disableStreamtracking(controller);
    }

    /**
     * Returns null when TagCommander is disabled.
     */
    public String getTagCommanderPermanentData(String key) {
        return tagCommander != null ? tagCommander.getPermanentData(key) : null;
    }
}
