// Stand-in for the player library, which no registry here serves: a player fragment that shows a
// black view and hands what it is asked to play to its controller.
package ch.srg.srgmediaplayer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import ch.srg.dataProvider.integrationlayer.retromodel.MediaComposition;
import ch.srg.srgmediaplayer.fragment.utils.SRGLetterboxDependencies;

public class SRGLetterbox extends Fragment {
    private static final int MAIN_CONTROLLER_ID = 0;
    private static final int SECONDARY_CONTROLLER_ID = -1;

    public enum IntegrationMode {
        ORIENTATION
    }

    public interface Listener {
        void onMediaCompositionLoaded(SRGLetterbox letterboxView, MediaComposition mediaComposition);
    }

    private SRGLetterboxController controller = SRGLetterboxDependencies.getInstance()
            .getSrgLetterboxControllerRepository().getOrCreateController(MAIN_CONTROLLER_ID);
    private Listener listener;
    private MediaComposition pendingComposition;
    private boolean secondary;
    private boolean segmentsEnabled;
    private IntegrationMode integrationMode;
    private boolean controlsVisible;
    private boolean chaptersVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    /**
     * The media composition is told to the listener now, or when one is set.
     */
    public void play(String urn, Long startPosition, SRGLetterboxController.PlaybackSettings playbackSettings) {
        controller.play(urn, startPosition, playbackSettings);
        pendingComposition = new MediaComposition(urn);
        deliverComposition();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
        deliverComposition();
    }

    private void deliverComposition() {
        if (listener != null && pendingComposition != null) {
            MediaComposition composition = pendingComposition;
            pendingComposition = null;
            listener.onMediaCompositionLoaded(this, composition);
        }
    }

    public String getUrn() {
        return controller.getUrn();
    }

    public boolean isPlaying() {
        return controller.isPlaying();
    }

    public Long getMediaPosition() {
        return controller.getMediaPosition();
    }

    public void stopMedia() {
        controller.stop();
    }

    public void release() {
        controller.release();
    }

    public void useSecondaryController() {
        secondary = true;
        controller = SRGLetterboxDependencies.getInstance().getSrgLetterboxControllerRepository()
                .getOrCreateController(SECONDARY_CONTROLLER_ID);
    }

    public SRGLetterboxController getLetterboxController() {
        return controller;
    }

    public void setLetterboxController(SRGLetterboxController controller) {
        this.controller = controller;
    }

    public void setSegmentsEnabled(boolean segmentsEnabled) {
        this.segmentsEnabled = segmentsEnabled;
        Log.d("SRGLetterbox", "segmentsEnabled " + segmentsEnabled);
    }

    public void setIntegrationMode(IntegrationMode integrationMode) {
        this.integrationMode = integrationMode;
    }

    public void setUserInterface(boolean controlsVisible, boolean chaptersVisible) {
        this.controlsVisible = controlsVisible;
        this.chaptersVisible = chaptersVisible;
    }
}
