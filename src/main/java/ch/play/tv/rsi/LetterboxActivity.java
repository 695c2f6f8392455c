/*
 * Plays one media URN in a player fragment that the layout declares under a fixed tag. start()
 * packs the URN, optional seek position, chapter and segment flags, optional playlist and
 * continuous-playback delay into intent extras. On first creation onCreate reads those extras and
 * starts playback. On recreation it takes back the fragment, the flags and the position that
 * onSaveInstanceState stored. While resumed, the activity receives the fragment's callbacks and
 * Cast session events, and a started Cast session hands the current URN and position to the cast
 * manager. Each onCreate also registers an ACTION_RESTORE pending intent as the default target of
 * the player notification.
 */
package ch.play.tv.rsi;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;

import ch.srg.analytics.tagcommander.TagCommanderUtils;
import ch.srg.dataProvider.integrationlayer.retromodel.Chapter;
import ch.srg.dataProvider.integrationlayer.retromodel.MediaComposition;
import ch.srg.srgmediaplayer.fragment.SRGLetterbox;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxController;
import ch.srg.srgmediaplayer.fragment.playlist.PlaylistDelegate;
import ch.srg.srgmediaplayer.fragment.utils.SRGActivityUtils;
import ch.srg.srgmediaplayer.fragment.utils.SRGChromeCastManager;
import ch.srg.srgmediaplayer.fragment.utils.SRGLetterboxDependencies;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;

public class LetterboxActivity extends AppCompatActivity implements SRGLetterbox.Listener {

    private static final String TAG = "LetterboxActivity";
    /**
     * Only written when a playlist is also given; when absent, onCreate falls back to 10000.
     */
    private static final String ARG_CONTINUOUS_PLAYBACK_DELAY = "continuousPlaybackDelay";
    public static final String ARG_URN = "urn";
    public static final String ARG_ONLY_CHAPTERS = "onlyChapters";
    public static final String ARG_SEGMENTS_ENABLED = "segmentsEnabled";
    /**
     * Used both as an intent extra and as the saved-state key for the playback position.
     */
    public static final String ARG_SEEK_TO = "seekTo";
    /**
     * Never set by start(); when an intent carries it as true, onCreate moves the fragment to the
     * secondary controller, which the repository returns for key -1.
     */
    public static final String ARG_SECONDARY = "SecondaryController";
    public static final String ARG_PLAYLIST = "playlist";

    /**
     * Set in onCreate and used three ways: to find the fragment in the layout, and as the bundle
     * key in putFragment and getFragment.
     */
    private String mediaPlayerFragmentTag;
    /**
     * onCreate does not check the action; an intent with this action has no extras, so onCreate
     * takes the URN from the fragment that is already playing.
     */
    public static final String ACTION_RESTORE = "actionRestore";
    private SRGLetterbox srgLetterbox;
    private boolean onlyChapters;
    private boolean segmentsEnabled;
    /**
     * Null means no start position; it is refreshed from the player on every pause.
     */
    private Long startPosition;
    private String urn;
    private SRGActivityUtils srgActivityUtils;

    /**
     * Registered in onResume and removed in onPause, so Cast events are handled only while the
     * activity is in the foreground; only a started or failed session does anything.
     */
    SessionManagerListener<CastSession> sessionManagerListener = new SessionManagerListener<CastSession>() {
        @Override
        public void onSessionStarting(CastSession session) {

        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            // A position is passed only while the media is playing; a paused or stopped player
            // passes null along with its URN.
            Long seek = null;
            String mediaUrnString = null;
            if (srgLetterbox != null) {
                mediaUrnString = srgLetterbox.getUrn();
                if (srgLetterbox.isPlaying()){
                    seek = srgLetterbox.getMediaPosition();
                }

            }
            SRGLetterboxDependencies.getInstance().getChromeCastManager().startChromeCastSession(LetterboxActivity.this, mediaUrnString, seek, new SRGChromeCastManager.StartCastCallback() {
                @Override
                public void onCastStarted(String urn) {
                    // Runs only after the cast manager reports the start; the local player is
                    // released before the activity closes.
                    srgLetterbox.release();
                    ActivityCompat.finishAfterTransition(LetterboxActivity.this);
                }

                @Override
                public void onCastNotConnected(String urn) {
                    Log.e(TAG, "onCastNotConnected, should not receive this issue here :" + urn);
                }

                @Override
                public void onCastFailed(String urn) {
                    Log.e(TAG, "onCastFailed, issue with cast request :" + urn);
                    Toast.makeText(LetterboxActivity.this, "This media can't be played on this chromecast", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onSessionStartFailed(CastSession session, int error) {
            Log.e(TAG, "onSessionStartFailed");
        }

        @Override
        public void onSessionEnding(CastSession session) {

        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {

        }

        @Override
        public void onSessionResumeFailed(CastSession session, int error) {

        }

        @Override
        public void onSessionSuspended(CastSession session, int reason) {

        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {

        }

        @Override
        public void onSessionEnded(CastSession session, int error) {

        }
    };

    /**
     * Stops the media before finishing; onSupportNavigateUp goes through here, so Up behaves like
     * Back.
     */
    @Override
    public void onBackPressed() {
        srgLetterbox.stopMedia();
        finish();
    }


    /**
     * Passes a null delay, so no delay extra is written and onCreate uses its 10000 default.
     */
    public static void start(Context context, String mediaUrn, Long seekTo, boolean onlyChapters, boolean segmentsEnabled, PlaylistDelegate playlistDelegate) {
        start(context,mediaUrn,seekTo,onlyChapters,segmentsEnabled,playlistDelegate,null);
    }

    @SuppressWarnings({"SameParameterValue", "unused"})
    public static void start(Context context, String mediaUrn, Long seekTo, boolean onlyChapters, boolean segmentsEnabled, PlaylistDelegate playlistDelegate, Long continuousPlaybackDelay) {
        Intent intent = new Intent(context, LetterboxActivity.class);

        intent.putExtra(LetterboxActivity.ARG_URN, mediaUrn);
        intent.putExtra(LetterboxActivity.ARG_SEEK_TO, seekTo);
        intent.putExtra(LetterboxActivity.ARG_ONLY_CHAPTERS, onlyChapters);
        intent.putExtra(LetterboxActivity.ARG_SEGMENTS_ENABLED, segmentsEnabled);
        // The playlist must implement Parcelable or the cast throws ClassCastException. A delay
        // given without a playlist is dropped.
        if (playlistDelegate != null) {
            intent.putExtra(LetterboxActivity.ARG_PLAYLIST, (Parcelable) playlistDelegate);
            if (continuousPlaybackDelay != null)
                intent.putExtra(LetterboxActivity.ARG_CONTINUOUS_PLAYBACK_DELAY, continuousPlaybackDelay);

        }
        // Needed because callers may pass a non-activity context; MainChannelFragment passes the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        context.startActivity(intent);
    }

    /**
     * Builds the restore intent together with its parent stack. Request code 0 with
     * FLAG_UPDATE_CURRENT means each call updates the same pending intent instead of adding
     * another.
     */
    public void setupPlayerNotificationPendingIntent() {

        Intent action = new Intent(this, LetterboxActivity.class);
        action.setAction(LetterboxActivity.ACTION_RESTORE);
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(this);
        taskStackBuilder.addNextIntentWithParentStack(action);
        PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        SRGLetterboxDependencies.getInstance().getServiceDataProvider().setDefaultNotificationPendingIntent(pendingIntent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment has to be in this layout under mediaPlayerFragmentTag, because srgLetterbox
        // is used below without a null check.
        setContentView(R.layout.activity_media_player_letterbox_live);

        mediaPlayerFragmentTag = "srg_letterbox_tag";

        // A null bundle means a fresh start driven by the intent; otherwise the state comes from
        // what onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            srgLetterbox = (SRGLetterbox) getSupportFragmentManager().findFragmentByTag(mediaPlayerFragmentTag);
            Bundle extras = getIntent().getExtras();

            if (extras != null) {
                urn = extras.getString(LetterboxActivity.ARG_URN);
                // -1 marks no position. A null seekTo from start() also reads back as -1, so it
                // becomes a null startPosition.
                long seekTo = extras.getLong(LetterboxActivity.ARG_SEEK_TO, -1);
                if (seekTo != -1) {
                    startPosition = seekTo;
                } else {
                    startPosition = null;
                }
                onlyChapters = extras.getBoolean(LetterboxActivity.ARG_ONLY_CHAPTERS, false);
                // Segments default to enabled and chapter-only playback defaults to off.
                segmentsEnabled = extras.getBoolean(LetterboxActivity.ARG_SEGMENTS_ENABLED, true);
                if (extras.getBoolean(LetterboxActivity.ARG_SECONDARY)) {
                    srgLetterbox.useSecondaryController();
                   srgLetterbox.setLetterboxController( SRGLetterboxDependencies.getInstance().getSrgLetterboxControllerRepository().getOrCreateController(-1));
                }
                PlaylistDelegate playlistDelegate = (PlaylistDelegate) extras.getParcelable(LetterboxActivity.ARG_PLAYLIST);
                SRGLetterboxController letterboxController = srgLetterbox.getLetterboxController();
                SRGLetterboxController.PlaybackSettings playbackSettings = new SRGLetterboxController.PlaybackSettings();
                playbackSettings.setStandAlone(onlyChapters);
                // The settings are tagged with the URN appended to a fixed prefix; for example
                // "abc" becomes "recommendationIdForabc".
                TagCommanderUtils.setSourceData(playbackSettings,"recommendationIdFor"+urn);
                // With a controller present, playback starts only when the requested URN differs
                // from the controller's URN, so reopening the URN already loaded does not restart
                // it; the delay and the playlist are still updated.
                if (letterboxController != null) {
                    letterboxController.setContinuousPlaybackDelay(extras.getLong(LetterboxActivity.ARG_CONTINUOUS_PLAYBACK_DELAY, 10000));
                    letterboxController.setPlaylistDelegate(playlistDelegate);
                    if (!TextUtils.equals(urn, letterboxController.getUrn())) {
                        srgLetterbox.play(urn, this.startPosition, playbackSettings);
                    }
                } else {
                    // Without a controller a URN is required; a null URN plays nothing.
                    if (urn != null) {
                        srgLetterbox.play(urn, this.startPosition, playbackSettings);
                    }
                }
            } else{
                // With no extras, as with the restore intent, the activity keeps whatever the
                // fragment is already playing.
                urn =srgLetterbox.getUrn();
            }
        } else {
            // The fragment comes back from the bundle under the same key that onSaveInstanceState
            // used with putFragment.
            srgLetterbox = (SRGLetterbox)getSupportFragmentManager().getFragment(savedInstanceState, mediaPlayerFragmentTag);
            urn = srgLetterbox.getUrn();
            // segmentsEnabled is restored from the bundle; without it, it reads the default true.
            onlyChapters = savedInstanceState.getBoolean(ARG_ONLY_CHAPTERS,false);
            segmentsEnabled = savedInstanceState.getBoolean(ARG_SEGMENTS_ENABLED, true );
            // The position key is present only when the player had a position at save time.
            if (savedInstanceState.containsKey(ARG_SEEK_TO)) {
                this.startPosition = savedInstanceState.getLong(ARG_SEEK_TO);
            } else {
                this.startPosition = null;
            }
        }

        srgLetterbox.setSegmentsEnabled(segmentsEnabled);
        srgLetterbox.setIntegrationMode(SRGLetterbox.IntegrationMode.ORIENTATION);
        srgLetterbox.getLetterboxController().getMediaPositionAsLiveData().observe(this,aLong -> {
        } );

        srgLetterbox.setUserInterface(false, false);
        srgLetterbox.setSegmentsEnabled(segmentsEnabled);

        // Created before the first onResume, since onResume and onPause forward to it.
        srgActivityUtils = new SRGActivityUtils(this);

        setupPlayerNotificationPendingIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks reach this activity only between onResume and onPause; onPause clears the
        // listener.
        srgLetterbox.setListener(this);
        srgActivityUtils.onResume();
        // No cast context exists until the Cast framework is set up, and then nothing is cast.
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext != null) {
            castContext.getSessionManager().addSessionManagerListener(sessionManagerListener, CastSession.class);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        srgActivityUtils.onPause();
        srgLetterbox.setListener(null);
        CastContext castContext = CastContext.getSharedInstance();
        if (castContext != null) {
            castContext.getSessionManager().removeSessionManagerListener(sessionManagerListener, CastSession.class);
        }
        // May store null if the player reports no position.
        this.startPosition = srgLetterbox.getMediaPosition();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment goes in under mediaPlayerFragmentTag so that onCreate can fetch it with
        // getFragment.
        getSupportFragmentManager().putFragment(outState, mediaPlayerFragmentTag, srgLetterbox);
        outState.putBoolean(ARG_ONLY_CHAPTERS, onlyChapters);
        outState.putBoolean(ARG_SEGMENTS_ENABLED, segmentsEnabled);
        Long mediaPosition = srgLetterbox.getMediaPosition();
        // A null position is not written, which is why onCreate checks containsKey instead of
        // using a default.
        if (null != mediaPosition) {
            outState.putLong(ARG_SEEK_TO, mediaPosition);
        }
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onMediaCompositionLoaded(SRGLetterbox letterboxView, MediaComposition mediaComposition) {
        // Looks up the chapter that matches the composition's own chapter URN; when none is found,
        // nothing is read.
        Chapter chapter = mediaComposition.findChapter(mediaComposition.getChapterUrn());
        if ( chapter != null ) {
            String title = chapter.title;
            String description = chapter.description;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Stops and finishes through onBackPressed, then returns the superclass result.
        return super.onSupportNavigateUp();
    }

}
