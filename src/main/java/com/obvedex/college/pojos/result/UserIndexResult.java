/*
 * Holds the profile shown on the me page and the rows under it: data carries nickname, avatar,
 * sno, credit and score strings, a course count, two booleans and a list of rows. Each row has an
 * icon, name, en, a has_remind int, a status int and a link.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code user/index}: the profile and the rows of the "me" page.
 */
public class UserIndexResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String nickname;
        private String avatar;
        private String sno;
        private boolean studious_joined;
        /**
         * studious_credits and score are Strings, not numbers, so any arithmetic on them needs a
         * parse first.
         */
        private String studious_credits;
        private String score;
        /**
         * An int that defaults to 0 when never filled.
         */
        private int course;
        private boolean vip;
        private List<ListBean> list;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSno() {
            return sno;
        }

        public boolean isStudious_joined() {
            return studious_joined;
        }

        public String getStudious_credits() {
            return studious_credits;
        }

        public String getScore() {
            return score;
        }

        public int getCourse() {
            return course;
        }

        public boolean isVip() {
            return vip;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String icon;
            private String name;
            private String en;
            /**
             * has_remind and status are ints with no bounds here; nothing in this class maps them
             * to anything shown.
             */
            private int has_remind;
            private int status;
            private String link;

            public String getIcon() {
                return icon;
            }

            public String getName() {
                return name;
            }

            public String getEn() {
                return en;
            }

            public int getHas_remind() {
                return has_remind;
            }

            public int getStatus() {
                return status;
            }

            public String getLink() {
                return link;
            }
        }
    }
}
