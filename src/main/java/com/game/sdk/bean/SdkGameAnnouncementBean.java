/*
 * Holds the id, title and body text of one game announcement; each field is filled by its own
 * setter.
 */
package com.game.sdk.bean;

/**
 * The game announcement of the init reply.
 */
public class SdkGameAnnouncementBean {
    private String id;
    private String title;
    private String content;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
