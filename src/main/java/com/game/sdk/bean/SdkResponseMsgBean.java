/*
 * Mutable bean for one post-style record: id, app_id, post_modified, post_excerpt, post_title and
 * url, each with a getter and setter. post_modified is held as a String, and nothing here parses
 * it. Ints default to 0 and Strings to null.
 */
package com.game.sdk.bean;

public class SdkResponseMsgBean {

    private int id;
    private String post_modified;
    private int app_id;
    private String post_excerpt;
    private String post_title;
    private String url;

    public int getApp_id() {
        return app_id;
    }

    public int getId() {
        return id;
    }

    public String getPost_excerpt() {
        return post_excerpt;
    }

    public String getPost_modified() {
        return post_modified;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getUrl() {
        return url;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPost_excerpt(String post_excerpt) {
        this.post_excerpt = post_excerpt;
    }

    public void setPost_modified(String post_modified) {
        this.post_modified = post_modified;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes, so a null one prints as 'null'; ints print bare,
        // showing 0 when unset.
        return "SdkResponseMsgBean{" + "id=" + id + ", post_modified='" + post_modified + '\'' + ", app_id=" + app_id + ", post_excerpt='" + post_excerpt + '\'' + ", post_title='" + post_title + '\'' + ", url='" + url + '\'' + '}';
    }
}
