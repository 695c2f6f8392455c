// Stand-in for the analytics library, which no registry here serves.
package ch.srg.analytics;

public class HiddenEventLabels {
    private final String type;
    private final String value;
    private final String source;

    public HiddenEventLabels(String type, String value, String source) {
        this.type = type;
        this.value = value;
        this.source = source;
    }

    @Override
    public String toString() {
        return "type=" + type + " value=" + value + " source=" + source;
    }
}
