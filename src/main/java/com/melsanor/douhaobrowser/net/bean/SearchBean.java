package com.melsanor.douhaobrowser.net.bean;

/**
 * Search answer: is_add 1 gives the website to add as a tile, else url is loaded.
 */
public class SearchBean {
    private int is_add;
    private String url;
    /**
     * Read only when is_add is 1; otherwise it may be null and url is the target.
     */
    private WebsiteBean website;

    public int getIs_add() {
        return is_add;
    }

    public String getUrl() {
        return url;
    }

    public WebsiteBean getWebsite() {
        return website;
    }

    public static class WebsiteBean {
        private String name;
        private String address;
        private String image;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getImage() {
            return image;
        }
    }
}
