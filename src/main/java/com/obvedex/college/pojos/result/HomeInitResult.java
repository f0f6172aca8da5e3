/*
 * Maps the home page init reply: data gives today's and total course counts, text and image
 * strings for the header, and a hook with before and after items. HookBean reuses one HookItemBean
 * type for both, each a content string and an icon.
 */
package com.obvedex.college.pojos.result;

/**
 * Reply of {@code courses/init}: the home page header and the course counts.
 */
public class HomeInitResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Both counts are ints that default to 0, while total_credit is a string.
         */
        private int today_course;
        private int total_course;
        /**
         * Null when the key is absent.
         */
        private String novice_tip;
        private String total_credit;
        private String headimgurl;
        private String segment_icon;
        private HookBean hook;

        public int getToday_course() {
            return today_course;
        }

        public int getTotal_course() {
            return total_course;
        }

        public String getNovice_tip() {
            return novice_tip;
        }

        public String getTotal_credit() {
            return total_credit;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getSegment_icon() {
            return segment_icon;
        }

        public HookBean getHook() {
            return hook;
        }

        public static class HookBean {
            /**
             * after and before are independent, and each is null if its key is missing.
             */
            private HookItemBean after;
            private HookItemBean before;

            public HookItemBean getAfter() {
                return after;
            }

            public HookItemBean getBefore() {
                return before;
            }
        }

        public static class HookItemBean {
            private String content;
            private String icon;

            public String getContent() {
                return content;
            }

            public String getIcon() {
                return icon;
            }
        }
    }
}
