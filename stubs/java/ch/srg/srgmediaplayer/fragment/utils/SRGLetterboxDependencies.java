// Stand-in for the player library, which no registry here serves.
package ch.srg.srgmediaplayer.fragment.utils;

import android.content.Context;

import ch.srg.dataProvider.integrationlayer.SRGConfig;
import ch.srg.dataProvider.integrationlayer.dependencies.components.IlDataProviderComponent;
import ch.srg.srgmediaplayer.fragment.SRGLetterboxControllerRepository;

/**
 * The player's shared parts for one application. Initializing again for the same application
 * keeps its controllers and cast manager and only changes the config and data-provider component.
 */
public class SRGLetterboxDependencies {
    private static SRGLetterboxDependencies instance;

    private final Context context;
    private final SRGLetterboxControllerRepository srgLetterboxControllerRepository = new SRGLetterboxControllerRepository();
    private final SRGChromeCastManager chromeCastManager = new SRGChromeCastManager();
    private final ServiceDataProvider serviceDataProvider = new ServiceDataProvider();
    private SRGConfig config;
    private IlDataProviderComponent ilDataProviderComponent;
    private boolean debugMode;

    private SRGLetterboxDependencies(Context context) {
        this.context = context;
    }

    public static void initialize(Context context, SRGConfig config) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new SRGLetterboxDependencies(application);
        }
        instance.config = config;
        instance.ilDataProviderComponent = new IlDataProviderComponent() {
        };
    }

    public static SRGLetterboxDependencies getInstance() {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public IlDataProviderComponent getIlDataProviderComponent() {
        return ilDataProviderComponent;
    }

    public SRGLetterboxControllerRepository getSrgLetterboxControllerRepository() {
        return srgLetterboxControllerRepository;
    }

    public SRGChromeCastManager getChromeCastManager() {
        return chromeCastManager;
    }

    public ServiceDataProvider getServiceDataProvider() {
        return serviceDataProvider;
    }
}
