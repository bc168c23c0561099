package com.game.sdk.module.event;

/**
 * A page for FloatWebFragment: its title, its address and the screen that opened it.
 */
public class WebMessageEvent {
    private String title;
    private String url;
    private String type;

    /**
     * All three are stored as given, without checks; null is kept as null.
     */
    public WebMessageEvent(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
