// Stand-in for the player library, which no registry here serves.
package ch.srg.srgmediaplayer.fragment.playlist;

import android.os.Parcelable;

/**
 * Chooses what plays next; it travels in intents, so it is Parcelable.
 */
public interface PlaylistDelegate extends Parcelable {
}
