package com.selrevik.entity;

/** A push message's extra: type 0 is an in-app message (content), type 1 a campus page (url). */
public class MsgTuiSong {
    private int type;
    private String content;
    private String url;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
