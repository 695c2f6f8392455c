// Stand-in for the player library, which no registry here serves: it plays nothing, it only keeps
// what it was asked to play, from where, and whether it is playing.
package ch.srg.mediaplayer;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class SRGMediaPlayerController {
    private static final String TAG = "SRGMediaPlayer";

    private final MutableLiveData<Long> mediaPosition = new MutableLiveData<>();
    private String urn;
    private boolean playing;

    public void play(String urn, Long startPosition) {
        this.urn = urn;
        playing = true;
        mediaPosition.setValue(startPosition != null ? startPosition : 0L);
        Log.d(TAG, "play " + urn + " from " + startPosition);
    }

    public void stop() {
        playing = false;
        Log.d(TAG, "stop " + urn);
    }

    public void release() {
        stop();
        urn = null;
        mediaPosition.setValue(null);
    }

    public String getUrn() {
        return urn;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Long getMediaPosition() {
        return mediaPosition.getValue();
    }

    public LiveData<Long> getMediaPositionAsLiveData() {
        return mediaPosition;
    }
}
