// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics;

/**
 * What the trackers are told about the app: its business unit, comScore virtual site and name.
 */
public class AnalyticsConfig {
    private final String businessUnit;
    private final String virtualSite;
    private final String applicationName;

    public AnalyticsConfig(String businessUnit, String virtualSite, String applicationName) {
        this.businessUnit = businessUnit;
        this.virtualSite = virtualSite;
        this.applicationName = applicationName;
    }

    @Override
    public String toString() {
        return businessUnit + "/" + virtualSite + "/" + applicationName;
    }
}
