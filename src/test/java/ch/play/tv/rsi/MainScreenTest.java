/*
 * Robolectric tests, on a television configuration, of the main screen and the player: rows and
 * card titles built from the configuration, on-air lookups that finish after the screen is shown,
 * the info button and InfoActivity, card clicks into LetterboxActivity, handing playback to a cast
 * session, saving and restoring player state, and forwarding a playlist. Most tests reach the
 * screen through Host.mainScreen, which runs setup against the local API; player tests call
 * LetterboxActivity.start and build the activity from the intent it records. tearDown returns the
 * Joda clock to system time, since Host.startApi freezes it.
 */
package ch.play.tv.rsi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.RowHeaderView;

import ch.play.tv.core.InfoActivity;
import ch.play.tv.core.ch.play.tv.core.obj.Info;
import ch.play.tv.core.ch.play.tv.core.obj.Medialist;
import ch.srg.srgmediaplayer.fragment.SRGLetterbox;
import ch.srg.srgmediaplayer.fragment.playlist.PlaylistDelegate;

import com.google.gson.Gson;

import host.AppLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1600dp-h900dp-land-television")
public class MainScreenTest {
    /**
     * The URN that the first card is expected to carry and that every player test plays.
     */
    private static final String LA1 = "urn:rsi:video:livestream_La1";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    private static SRGLetterbox letterbox(LetterboxActivity activity) {
        // Finds the player fragment by its tag; null when the activity has not added it.
        return (SRGLetterbox) activity.getSupportFragmentManager().findFragmentByTag("srg_letterbox_tag");
    }

    /**
     * Builds a player through the same start path the app uses, asking it to seek to seekTo; the
     * caller owns the controller and must tear it down.
     */
    private ActivityController<LetterboxActivity> player(long seekTo) throws Exception {
        Host.startApi();
        LetterboxActivity.start(app, LA1, seekTo, false, true, null);
        return Robolectric.buildActivity(LetterboxActivity.class, Host.next()).setup();
    }

    @Test
    public void mainScreenShowsARowPerSectionWithOnAirTitles() throws Exception {
        MainActivity main = Host.mainScreen();
        List<RowHeaderView> headers = Host.find(main.getWindow().getDecorView(), RowHeaderView.class);
        // Rows appear in configuration order; only the second row's header colour is checked,
        // against its hex value.
        assertEquals("TV", headers.get(0).getText().toString());
        assertEquals("Radio", headers.get(1).getText().toString());
        assertEquals(Color.parseColor("#FFD100"), headers.get(1).getCurrentTextColor());
        List<String> titles = new ArrayList<>();
        for (ImageCardView card : Host.find(main.getWindow().getDecorView(), ImageCardView.class)) {
            titles.add(card.getTitleText().toString());
        }
        // Card titles across both rows in layout order, since find walks depth-first; this pins
        // the result of every on-air lookup against the API data at 10:00.
        assertEquals(Arrays.asList("Buongiorno", "Sport notte", "Le journal", "SRF-1",
                "Radiogiornale", "Musica classica", "RETE-TRE"), titles);
    }

    @Test
    public void onAirLookupsLeaveTheScreenFreeAndFillItAfter() throws Exception {
        // Released by the test only once the screen has started, so the server thread can tell
        // when a lookup is answered.
        CountDownLatch shown = new CountDownLatch(1);
        MockWebServer epg = new MockWebServer();
        epg.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // A lookup that the screen's start waits for gives up after 2 s.
                String title = shown.await(2, TimeUnit.SECONDS) ? "After the screen" : "Before the screen";
                // After the first lookup the count is zero, so any later lookup passes at once;
                // further countDown calls change nothing.
                shown.countDown();
                // One programme from 00:00 to 23:00 today always brackets the frozen 10:00 clock;
                // DateTime's toString writes ISO text with milliseconds and offset.
                return new MockResponse().setBody("{\"programs\":[{\"title\":\"" + title + "\",\"dateTimes\":{\"startTime\":\""
                        + Host.today(0, 0) + "\",\"endTime\":\"" + Host.today(23, 0) + "\"}}]}");
            }
        });
        Host.startApi();
        Host.setup();
        // Changed after setup, so only lookups made from here on reach this server.
        UtilsRSI.URL_EPG_V3 = epg.url("/epg/v3/").toString();
        MainActivity main = Host.start(Host.next());
        shown.countDown();
        AppLauncher.settle();
        epg.shutdown();
        // Every lookup gets the same answer, so the first card alone shows which way the race
        // went.
        assertEquals("After the screen", Host.find(main.getWindow().getDecorView(), ImageCardView.class).get(0).getTitleText().toString());
    }

    @Test
    public void infoButtonOpensInfoFilledFromTheConfiguration() throws Exception {
        View button = Host.mainScreen().findViewById(R.id.bInfo);
        // Calling the listener directly checks the focused background without needing focus to
        // move.
        button.getOnFocusChangeListener().onFocusChange(button, true);
        assertEquals(R.drawable.ic_info_active, shadowOf(button.getBackground()).getCreatedFromResId());
        button.performClick();
        // The info button's click must start InfoActivity with the configuration's info block.
        InfoActivity info = Host.start(Host.next());
        assertEquals("RSI TV", ((TextView) info.findViewById(R.id.tvInfoTitle)).getText().toString());
        assertEquals("+41 91 000 00 00", ((TextView) info.findViewById(R.id.tvInfoTel)).getText().toString());
        assertEquals("1.0(10)", ((TextView) info.findViewById(R.id.tvVersion)).getText().toString());

        // Gson leaves fields missing from the JSON null, so this Info has only a title and an
        // empty mail.
        Info partial = new Gson().fromJson("{\"title\":\"Only a title\",\"mail\":\"\"}", Info.class);
        info = Robolectric.buildActivity(InfoActivity.class, new Intent(app, InfoActivity.class).putExtra("info", partial)).setup().get();
        assertEquals(View.VISIBLE, info.findViewById(R.id.tvInfoTitle).getVisibility());
        // An empty mail is hidden like a null one, and a null description hides its view too.
        assertEquals(View.GONE, info.findViewById(R.id.tvInfoMail).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.tvInfoDescription).getVisibility());
    }

    @Test
    public void cardClickPlaysItsUrnAndBackStops() throws Exception {
        MainActivity main = Host.mainScreen();
        Host.find(main.getWindow().getDecorView(), ImageCardView.class).get(0).performClick();
        LetterboxActivity player = Host.start(Host.next());
        assertEquals(LA1, letterbox(player).getUrn());
        // Clicking the first card starts playback straight away, with no further step.
        assertTrue(letterbox(player).isPlaying());
        player.onBackPressed();
        // Back must stop playback as well as finish the activity.
        assertFalse(letterbox(player).isPlaying());
        assertTrue(player.isFinishing());

        MainChannelFragment fragment = (MainChannelFragment) main.getFragmentManager().findFragmentById(R.id.main_channel_fragment);
        // A card whose JSON has a channel but no urn.
        Medialist noUrn = new Gson().fromJson("{\"channel\":{\"id\":\"la1\"}}", Medialist.class);
        // Called through the listener with null row and view arguments; it must start nothing, so
        // next() stays null.
        fragment.getOnItemViewClickedListener().onItemClicked(null, noUrn, null, null);
        assertNull(Host.next());
    }

    @Test
    public void castSessionTakesTheUrnAndPositionOnlyWhilePlaying() throws Exception {
        ActivityController<LetterboxActivity> controller = player(30000);
        LetterboxActivity player = controller.get();
        // While playing, a new cast session must receive the URN and seek position, the local
        // player must drop its URN and the activity must finish.
        player.sessionManagerListener.onSessionStarted(null, "session");
        assertEquals("startChromeCastSession " + LA1 + " at 30000", Host.logs("SRGChromeCastManager").get(0));
        assertNull(letterbox(player).getUrn());
        assertTrue(player.isFinishing());
        // Tears down the first player so the second case runs in a fresh activity.
        controller.pause().stop().destroy();

        player = player(30000).get();
        // Once the media is stopped, the session still gets the URN but its position is logged as
        // null.
        letterbox(player).stopMedia();
        player.sessionManagerListener.onSessionStarted(null, "session");
        // Index 1, because the first player wrote index 0.
        assertEquals("startChromeCastSession " + LA1 + " at null", Host.logs("SRGChromeCastManager").get(1));
    }

    @Test
    public void playerSavesAndRestoresItsState() throws Exception {
        Host.startApi();
        // Extras put on the intent directly instead of through start, to pin each key the activity
        // reads.
        Intent intent = new Intent(app, LetterboxActivity.class).putExtra(LetterboxActivity.ARG_URN, LA1)
                .putExtra(LetterboxActivity.ARG_SEEK_TO, 42L).putExtra(LetterboxActivity.ARG_ONLY_CHAPTERS, true)
                .putExtra(LetterboxActivity.ARG_SEGMENTS_ENABLED, false);
        ActivityController<LetterboxActivity> controller = Robolectric.buildActivity(LetterboxActivity.class, intent).setup();
        // Setup logs the disabled segments setting twice; after recreate, the fourth entry must
        // still be false, so the setting survives the restore.
        assertEquals(Arrays.asList("segmentsEnabled false", "segmentsEnabled false"), Host.logs("SRGLetterbox"));
        Bundle saved = new Bundle();
        // The saved bundle must use the same keys as the intent extras for onlyChapters and
        // seekTo.
        controller.saveInstanceState(saved);
        assertTrue(saved.getBoolean(LetterboxActivity.ARG_ONLY_CHAPTERS));
        assertEquals(42L, saved.getLong(LetterboxActivity.ARG_SEEK_TO));
        controller.recreate();
        // recreate rebuilds the activity from the saved bundle, and the same URN must be loaded
        // again.
        assertEquals(LA1, letterbox(controller.get()).getUrn());
        assertEquals("segmentsEnabled false", Host.logs("SRGLetterbox").get(3));
    }

    @Test
    public void startForwardsThePlaylistDelegate() {
        // start must put a Parcelable playlist delegate into the intent; only its presence is
        // checked.
        LetterboxActivity.start(app, LA1, null, false, true, new Playlist());
        assertNotNull(Host.next().getParcelableExtra(LetterboxActivity.ARG_PLAYLIST));
    }

    /**
     * Smallest PlaylistDelegate that survives a Parcel: it writes nothing and always reads back a
     * new empty instance.
     */
    static class Playlist implements PlaylistDelegate {
        /**
         * Android reads a Parcelable back through this static CREATOR field.
         */
        public static final Creator<Playlist> CREATOR = new Creator<Playlist>() {
            public Playlist createFromParcel(Parcel in) {
                return new Playlist();
            }

            public Playlist[] newArray(int size) {
                return new Playlist[size];
            }
        };

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel out, int flags) {
        }
    }
}
