/*
 * Id and title of a channel; with no setters, the fields are only filled reflectively, as Gson
 * does.
 */
package ch.play.tv.core.ch.play.tv.core.obj;

public class Channel {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
