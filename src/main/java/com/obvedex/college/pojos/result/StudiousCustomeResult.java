/*
 * Holds the tutor's messages as a list of entries, each with an int id, avatar, title, content,
 * creation time and an int has_read marker.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code chat/mail/news}: the tutor's messages.
 */
public class StudiousCustomeResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private int id;
            private String avatar;
            private String title;
            private String content;
            /**
             * created_at stays an unparsed string.
             */
            private String created_at;
            /**
             * An int, not a boolean; nothing here restricts its values, and there is no setter to
             * change it once filled.
             */
            private int has_read;

            public int getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreated_at() {
                return created_at;
            }

            public int getHas_read() {
                return has_read;
            }
        }
    }
}
