/*
 * Holds one update answer as Gson fills it: each private field takes the JSON key of the same
 * name, so renaming a field breaks reading. Numeric fields absent from the JSON stay 0 and strings
 * stay null. Datas holds the version and layout switches, Inject the page CSS and JS settings.
 */
package com.obdara.app.modes;

/**
 * The update server's answer to the update check. JsonStore keeps the last one that carried a
 * newer layout under "bottom_json".
 */
public class UpdateMode {
    /**
     * The code with which the server refuses this app; the answer then carries title, site and
     * sign for the error dialog.
     */
    public static final String ERROR_CODE = "-1";

    private String code;
    private String msg;
    private Datas datas;
    private Inject inject;

    /**
     * The code is a string, so it has to be compared with ERROR_CODE by equals, not by ==.
     */
    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Datas getDatas() {
        return datas;
    }

    public Inject getInject() {
        return inject;
    }

    /**
     * AppConfigTest shows v_no deciding whether the stored answer is newer than the app,
     * is_bottom_menu 0 turning the bottom menu off, and mainurl replacing the home page.
     */
    public static class Datas {
        private int v_no;
        private int is_bottom_menu;
        private String mainurl;
        private String open;
        private String opencon;
        private String force;
        private int close;
        private String title;
        private String site;
        private String sign;
        private String path;

        public int getV_no() {
            return v_no;
        }

        public int getIs_bottom_menu() {
            return is_bottom_menu;
        }

        public String getMainurl() {
            return mainurl;
        }

        public String getOpen() {
            return open;
        }

        public String getOpencon() {
            return opencon;
        }

        public String getForce() {
            return force;
        }

        public int getClose() {
            return close;
        }

        public String getTitle() {
            return title;
        }

        public String getSite() {
            return site;
        }

        public String getSign() {
            return sign;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * CSS and JS files to inject into the pages, each with its own switch and number.
     */
    public static class Inject {
        /**
         * Switches and numbers are kept as strings; Gson also reads a JSON number into them as
         * text.
         */
        private String cssopen;
        private String cssurl;
        private String cssno;
        private String jsopen;
        private String jsurl;
        private String jsno;

        public String getCssopen() {
            return cssopen;
        }

        public String getCssurl() {
            return cssurl;
        }

        public String getCssno() {
            return cssno;
        }

        public String getJsopen() {
            return jsopen;
        }

        public String getJsurl() {
            return jsurl;
        }

        public String getJsno() {
            return jsno;
        }
    }
}
