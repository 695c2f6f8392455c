package ch.play.tv.rsi;

import androidx.multidex.MultiDexApplication;

import ch.srg.analytics.AnalyticsConfig;
import ch.srg.analytics.SRGAnalytics;
import ch.srg.analytics.tagcommander.TagCommanderConfig;
import ch.srg.dataProvider.integrationlayer.SRGConfig;
import ch.srg.dataProvider.integrationlayer.dependencies.components.DaggerIlPlayComponent;
import ch.srg.dataProvider.integrationlayer.dependencies.components.IlPlayComponent;
import ch.srg.srgmediaplayer.fragment.utils.SRGLetterboxDependencies;

public class DemoApplication extends MultiDexApplication {

    private SRGAnalytics srgAnalytics;

    private IlPlayComponent ilPlayComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        // Letterbox dependencies must be initialized before buildAndInject, which takes the data
        // provider component from them.
        SRGLetterboxDependencies.initialize(this, new SRGConfig(SRGConfig.IlHost.PROD, "RSI"));
        SRGLetterboxDependencies.getInstance().setDebugMode(true);

        // Build and inject components
        buildAndInject();
        setupAnalytics();
    }

    private void buildAndInject() {
        ilPlayComponent = DaggerIlPlayComponent.builder()
                .ilDataProviderComponent(SRGLetterboxDependencies.getInstance().getIlDataProviderComponent()).build();
    }

    /**
     * Switch the data provider's server to the specified one, and regenerate shared components so that interservice
     * calls using the new configuration are performed.
     *
     * @param ilHost the host to use
     */
    public void switchServer(SRGConfig.IlHost ilHost) {
        // Re-initialize first so that the rebuilt component uses the new host. Callers holding a
        // previously returned IlPlayComponent keep that older instance. Only later calls to
        // getIlPlayComponent see the new one.
        SRGLetterboxDependencies.initialize(this, new SRGConfig(ilHost, "RSI"));
        buildAndInject();
    }

    /**
     * Initialize the analytics implementation and register it for application and player events.
     */
    private void setupAnalytics() {
        TagCommanderConfig tagCommanderConfig = new TagCommanderConfig(3666,1);
        String appName = getString(R.string.app_name);
        AnalyticsConfig analyticsConfig = new AnalyticsConfig("rts","VirtualSite",appName);
        // The id supplier always returns null.
        srgAnalytics = new SRGAnalytics(this,analyticsConfig, null,true,tagCommanderConfig,() -> null,true);
        srgAnalytics.registerApplicationAndPlayerEvents(this);
    }

    public SRGAnalytics getSrgAnalytics() {
        return srgAnalytics;
    }

    public IlPlayComponent getIlPlayComponent() {
        return ilPlayComponent;
    }
}
