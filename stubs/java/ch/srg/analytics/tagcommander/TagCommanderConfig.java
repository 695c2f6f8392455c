// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics.tagcommander;

public class TagCommanderConfig {
    private final int siteId;
    private final int containerId;

    public TagCommanderConfig(int siteId, int containerId) {
        this.siteId = siteId;
        this.containerId = containerId;
    }

    @Override
    public String toString() {
        return "site " + siteId + " container " + containerId;
    }
}
