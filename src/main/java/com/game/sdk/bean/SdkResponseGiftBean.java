/*
 * Mutable bean with private fields and a getter and setter for each, holding one record's id,
 * app_id, title, start and end times, total and remain counts, content, mem_id, code and
 * directions. The int fields default to 0 and the Strings to null until set. No method reads
 * another field, so any relation between values is left to callers.
 */
package com.game.sdk.bean;

public class SdkResponseGiftBean {

    private int id;
    private int app_id;
    private String title;
    private int start_time;
    private int end_time;
    private int total;
    private int remain;
    private String content;
    private int mem_id;
    private String code;
    private String directions;

    public int getApp_id() {
        return app_id;
    }

    public String getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getDirections() {
        return directions;
    }

    public int getEnd_time() {
        return end_time;
    }

    public int getId() {
        return id;
    }

    public int getMem_id() {
        return mem_id;
    }

    /**
     * Nothing here keeps remain within total or start_time before end_time; each value is set on
     * its own.
     */
    public int getRemain() {
        return remain;
    }

    public int getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public void setApp_id(int app_id) {
        this.app_id = app_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDirections(String directions) {
        this.directions = directions;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMem_id(int mem_id) {
        this.mem_id = mem_id;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, with Strings in single quotes. Example: a fresh
        // bean prints as SdkResponseGiftBean{id=0, app_id=0, title='null', ...}, because a null
        // String concatenates as "null".
        return "SdkResponseGiftBean{" + "id=" + id + ", app_id=" + app_id + ", title='" + title + '\'' + ", start_time=" + start_time + ", end_time=" + end_time + ", total=" + total + ", remain=" + remain + ", content='" + content + '\'' + ", mem_id=" + mem_id + ", code='" + code + '\'' + ", directions='" + directions + '\'' + '}';
    }
}
