/*
 * Fields are read by XStream from elements of the same name, with the aliased ones taking
 * snake_case element names such as selected_icon.
 */
package com.obdara.app.uiconfig;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * One bottom tab or left-menu entry of the layout document.
 */
public class LayoutItem {
    private String title;
    private String url;
    private String action;
    private String icon;
    @XStreamAlias("selected_icon")
    private String selectedIcon;
    @XStreamAlias("left_action")
    private String leftAction;
    @XStreamAlias("menu_icon")
    private String menuIcon;
    private boolean selected;

    public String getUrl() {
        return url;
    }

    /**
     * setUrl and setTitle let the loaded configuration be changed in place; AppConfigTest shows
     * the home tab's url replaced by the main url.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public String getIcon() {
        return icon;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public String getLeftAction() {
        return leftAction;
    }

    public String getMenuIcon() {
        return menuIcon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
