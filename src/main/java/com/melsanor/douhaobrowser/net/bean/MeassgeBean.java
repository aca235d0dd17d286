/*
 * Holds a list of labels, each with a name, an image and a target URL. getLabel returns null when
 * the parsed answer had no label field.
 */
package com.melsanor.douhaobrowser.net.bean;

import java.util.List;

/**
 * Notice data; label holds the home page labels.
 */
public class MeassgeBean {
    private List<LabelBean> label;

    public List<LabelBean> getLabel() {
        return label;
    }

    public static class LabelBean {
        private String name;
        private String image;
        private String url;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
