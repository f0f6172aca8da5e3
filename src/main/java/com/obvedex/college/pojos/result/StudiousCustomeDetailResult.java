/*
 * Holds one question thread: data carries a status and a list of entries, each made of a
 * user_type, a creation time and one message. The message bundles text, plan name, a type string,
 * an image list and the teacher's title, name and avatar, so every entry has the same shape
 * whatever its user_type.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code chat/mail/{id}}: one question and its answers.
 */
public class StudiousCustomeDetailResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * status belongs to the whole thread, not to each entry.
         */
        private int status;

        public List<ListBean> getList() {
            return list;
        }

        public int getStatus() {
            return status;
        }

        public static class ListBean {
            private int user_type;
            private String created_at;
            /**
             * Null when never filled, so readers of getMessage check it before reaching content or
             * images.
             */
            private MessageBean message;

            public int getUser_type() {
                return user_type;
            }

            public String getCreated_at() {
                return created_at;
            }

            public MessageBean getMessage() {
                return message;
            }

            public static class MessageBean {
                private String content;
                private String plan_name;
                private String type;
                /**
                 * Null when never filled, and the getter returns the stored list itself.
                 */
                private List<String> images;
                private String title;
                private String teacher;
                private String avatar;

                public String getContent() {
                    return content;
                }

                public String getPlan_name() {
                    return plan_name;
                }

                public String getType() {
                    return type;
                }

                public List<String> getImages() {
                    return images;
                }

                public String getTitle() {
                    return title;
                }

                public String getTeacher() {
                    return teacher;
                }

                public String getAvatar() {
                    return avatar;
                }
            }
        }
    }
}
