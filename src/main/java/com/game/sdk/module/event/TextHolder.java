/*
 * Wraps one string, set in the constructor and returned by getText.
 */
package com.game.sdk.module.event;

public class TextHolder {

    private String text;

    public TextHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
