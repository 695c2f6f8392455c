/*
 * Row data whose title and colour strings come straight from JSON, with its card list kept apart
 * from that parse.
 */
package ch.play.tv.core.ch.play.tv.core.obj;

import java.util.ArrayList;

/**
 * A row of the main screen, as the configuration's "sections" give it. Its media list is parsed
 * apart and set with setlMedialist.
 */
public class Section {
    private String title;
    private String text_color;
    private String background_color;
    /**
     * transient makes Gson and Java serialisation skip this list, so after parsing it stays null
     * until setlMedialist is called.
     */
    private transient ArrayList<Medialist> lMedialist;

    public String getTitle() {
        return title;
    }

    public String getText_color() {
        return text_color;
    }

    public String getBackground_color() {
        return background_color;
    }

    public ArrayList<Medialist> getlMedialist() {
        return lMedialist;
    }

    public void setlMedialist(ArrayList<Medialist> lMedialist) {
        this.lMedialist = lMedialist;
    }
}
