// Stand-in for the player library, which no registry here serves.
package ch.srg.srgmediaplayer.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the player controllers by id and tells its listeners of each one it creates.
 */
public class SRGLetterboxControllerRepository {

    public interface Listener {
        void onLetterboxControllerCreated(@NonNull SRGLetterboxController controller);

        void onLetterboxMainControllerChange(@Nullable SRGLetterboxController oldLetterboxController,
                                             @Nullable SRGLetterboxController newLetterboxController);
    }

    private final Map<Integer, SRGLetterboxController> controllers = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();

    public SRGLetterboxController getOrCreateController(int id) {
        SRGLetterboxController controller = controllers.get(id);
        if (controller == null) {
            controller = new SRGLetterboxController();
            controllers.put(id, controller);
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onLetterboxControllerCreated(controller);
            }
        }
        return controller;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }
}
