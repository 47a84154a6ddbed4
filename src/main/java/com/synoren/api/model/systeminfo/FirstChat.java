package com.synoren.api.model.systeminfo;

/**
 * The welcome entry at the top of every game chat, read from the "first-chat" key.
 */
public class FirstChat {

    private String msg;
    private String img;
    private Boolean hidden;

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }

    /**
     * A missing flag reads as false.
     */
    public boolean isHidden() {
        return hidden == null ? false : hidden;
    }
}
