/*
 * Robolectric tests of the analytics set up by the application object: start-up registration and
 * server switching, page views reaching both trackers with a one-time installed-apps event, and
 * stream tracking that follows the player's analytics switch. Results are gathered either by debug
 * listeners registered on SRGAnalytics, which append each event string to a list, or from
 * ShadowLog messages read through Host.logs. Every test works on the single application instance
 * Robolectric creates for it.
 */
package ch.play.tv.rsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ch.srg.analytics.SRGAnalytics;
import ch.srg.analytics.comscore.ComScoreStreaming;
import ch.srg.analytics.tagcommander.TagCommanderDelegate;
import ch.srg.dataProvider.integrationlayer.SRGConfig;
import ch.srg.dataProvider.integrationlayer.dependencies.components.IlPlayComponent;
import ch.srg.srgmediaplayer.fragment.SRGLetterbox;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The cast holds only while the test application class is DemoApplication; with any other,
     * every test fails when the class is built.
     */
    private final DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();

    @Test
    public void applicationSetsUpAnalyticsAndSwitchServerRebuildsTheComponent() {
        assertNotNull(app.getSrgAnalytics().getTagCommanderUniqueId());
        // Index 1 expects registration as the second ComscoreDelegate message, so any message
        // logged before it shifts it and fails the check.
        assertEquals("registerApplication ch.play.tv.rsi", Host.logs("ComscoreDelegate").get(1));
        IlPlayComponent component = app.getIlPlayComponent();
        app.switchServer(SRGConfig.IlHost.PROD);
        // Identity, not equality, is compared: switchServer must build a new IlPlayComponent
        // rather than reuse the current one.
        assertNotSame(component, app.getIlPlayComponent());
    }

    @Test
    public void pageViewsReachTheTrackersAndInstalledAppsAreSentOnce() {
        List<String> events = new ArrayList<>();
        SRGAnalytics analytics = app.getSrgAnalytics();
        // The cast chooses which registerDebugListener overload receives the method reference,
        // since the same reference fits both listener types used below.
        analytics.registerDebugListener((TagCommanderDelegate.DebugListener) events::add);
        analytics.trackPageView("Home", Collections.emptyMap());
        analytics.trackPageView("Info", Collections.emptyMap());
        assertEquals("pageView Home {} []", events.get(0));
        // The installed-apps event is expected right after the first page view; together with the
        // size check of 3, this proves it is sent once and not again after the second page view.
        assertTrue(events.get(1), events.get(1).startsWith("hiddenEvent Installed Apps type=hidden value="));
        assertTrue(events.get(1), events.get(1).contains("ch.play.tv.rsi"));
        assertEquals("pageView Info {} []", events.get(2));
        assertEquals(3, events.size());
        // The same page view must also reach the comScore side's log, so both trackers are covered
        // by one call.
        assertTrue(Host.logs("ComscoreDelegate").contains("pageView Info {} []"));
    }

    @Test
    public void streamTrackingFollowsThePlayersAnalyticsSetting() throws Exception {
        List<String> tagCommander = new ArrayList<>();
        List<String> comScore = new ArrayList<>();
        app.getSrgAnalytics().registerDebugListener((TagCommanderDelegate.DebugListener) tagCommander::add);
        app.getSrgAnalytics().registerDebugListener((ComScoreStreaming.DebugListener) comScore::add);
        // Resets shared static state and freezes the clock before the player is built.
        Host.startApi();
        LetterboxActivity.start(app, "urn:rsi:video:1", null, false, true, null);
        // start only records an intent; Host.start builds and sets up the activity from it.
        LetterboxActivity player = Host.start(Host.next());
        SRGLetterboxController controller = ((SRGLetterbox) player.getSupportFragmentManager()
                .findFragmentByTag("srg_letterbox_tag")).getLetterboxController();
        // The expected text embeds the controller's toString, so the event must name this exact
        // controller instance.
        String on = "streamTracking on " + controller;
        assertEquals(Collections.singletonList(on), tagCommander);
        assertEquals(Collections.singletonList(on), comScore);
        assertTrue(Host.logs("PlayerMediaHit").contains(on));

        // Switching analytics off must add a second, off event to both listeners and to the
        // PlayerMediaHit log.
        controller.setAnalyticsEnabled(false);
        String off = "streamTracking off " + controller;
        assertEquals(off, tagCommander.get(1));
        assertEquals(off, comScore.get(1));
        assertTrue(Host.logs("PlayerMediaHit").contains(off));
    }
}
