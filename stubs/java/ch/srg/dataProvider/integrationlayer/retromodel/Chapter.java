// Stand-in for the data-provider library, which no registry here serves.
package ch.srg.dataProvider.integrationlayer.retromodel;

public class Chapter {
    public String urn;
    public String title;
    public String description;

    public Chapter(String urn) {
        this.urn = urn;
    }
}
