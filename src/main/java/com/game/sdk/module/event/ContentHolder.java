/*
 * Wraps one string, set once in the constructor and read back through getContent.
 */
package com.game.sdk.module.event;

public class ContentHolder {
    private String content;

    public ContentHolder(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
