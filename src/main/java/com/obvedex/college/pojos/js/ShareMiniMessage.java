/*
 * Parses the shareMiniProgram message, whose data is one flat object of strings read through
 * getters; nothing in the class checks or converts them.
 */
package com.obvedex.college.pojos.js;

/**
 * Message {@code {"type":"shareMiniProgram","data":{..}}} from the web page.
 */
public class ShareMiniMessage {
    /**
     * Null if the message has no data key.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String description;
        private String webpageUrl;
        private String userName;
        private String path;
        /**
         * Kept as the string the page sent; no conversion happens here.
         */
        private String hdImageData;

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public String getUserName() {
            return userName;
        }

        public String getPath() {
            return path;
        }

        public String getHdImageData() {
            return hdImageData;
        }
    }
}
