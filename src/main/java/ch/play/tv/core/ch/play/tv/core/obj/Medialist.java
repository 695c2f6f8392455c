/*
 * Card data read reflectively from JSON, where every field is read-only except titleProgram.
 */
package ch.play.tv.core.ch.play.tv.core.obj;

/**
 * A card of a section: the channel it plays, its URN and image. titleProgram is filled with the
 * programme on air.
 */
public class Medialist {
    private String imageUrl;
    private String titleProgram;
    private Channel channel;
    /**
     * May be absent; MainScreenTest expects a card without a urn to start no player when clicked.
     */
    private String urn;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitleProgram() {
        return titleProgram;
    }

    public void setTitleProgram(String titleProgram) {
        this.titleProgram = titleProgram;
    }

    public Channel getChannel() {
        return channel;
    }

    public String getUrn() {
        return urn;
    }
}
