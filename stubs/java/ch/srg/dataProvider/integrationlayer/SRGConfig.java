// Stand-in for the data-provider library, which no registry here serves.
package ch.srg.dataProvider.integrationlayer;

/**
 * Which integration-layer host the data provider talks to, for which vendor.
 */
public class SRGConfig {

    public enum IlHost {
        PROD
    }

    private final IlHost ilHost;
    private final String vendor;

    public SRGConfig(IlHost ilHost, String vendor) {
        this.ilHost = ilHost;
        this.vendor = vendor;
    }
}
