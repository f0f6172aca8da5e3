/*
 * Parses the share message: data holds the share card under share, plus a cb string, and each is
 * read through getters after parsing. The type key has no field, so it is dropped.
 */
package com.obvedex.college.pojos.js;

/**
 * Message {@code {"type":"share","data":{..}}} from the web page.
 */
public class ShareMessage {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ShareBean share;
        private String cb;

        public ShareBean getShare() {
            return share;
        }

        public String getCb() {
            return cb;
        }

        /**
         * The card's title, desc, link and imgUrl strings stay null when the page leaves a key
         * out.
         */
        public static class ShareBean {
            private String title;
            private String desc;
            private String link;
            private String imgUrl;

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getLink() {
                return link;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
