/*
 * Plain holder for an image URL, a message and a text color, each a string read and written
 * through getters and setters with no checks.
 */
package com.obdara.app.modes;

public class CsjAdCallbackModel {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMsg() {
        return msg;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    private String msg;
    private String textColor;
}
