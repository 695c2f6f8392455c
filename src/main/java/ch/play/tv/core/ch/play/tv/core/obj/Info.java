/*
 * Read-only contact fields filled reflectively from JSON; being Serializable lets the whole block
 * travel as an Intent extra, as MainScreenTest passes it under "info".
 */
package ch.play.tv.core.ch.play.tv.core.obj;

import java.io.Serializable;

/**
 * Contact block of the configuration, shown by InfoActivity.
 */
public class Info implements Serializable {
    private String title;
    private String description;
    private String mail;
    private String telephone;
    private String url;
    private String qrcode;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getMail() {
        return mail;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUrl() {
        return url;
    }

    public String getQrcode() {
        return qrcode;
    }
}
