/*
 * Serializable data for one grid entry: a display name, a page label, a current flag and image
 * URLs in small, medium and large sizes. It is Serializable so a list of them can travel in a
 * Bundle, as the slideshow's arguments do.
 */
package com.zaldelin.catalogs.beauty.app.gallery.model;

import java.io.Serializable;

/**
 * One catalog cover or catalog page: its number and the URLs of its image in three sizes.
 */
public class Image implements Serializable {
    /**
     * id and page are public and are assigned directly; page is the text the page grid shows under
     * a cell.
     */
    public int id;
    public String page;
    private String name;
    private String small, medium, large;
    private String timestamp;
    private boolean current;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
