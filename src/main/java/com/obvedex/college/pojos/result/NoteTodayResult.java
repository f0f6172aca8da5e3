/*
 * Carries today's notes for one plan: data holds the note list and, beside it, the hint strings
 * (desc, remark, button_desc, icon) plus note_tag, path and plan_id. Both sets of fields live side
 * by side on DataBean, so nothing here enforces that only one of them is filled; a reader chooses
 * what to show.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code note/today}: today's notes, or the hint shown when there are none.
 */
public class NoteTodayResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when never filled, which a caller must handle separately from an empty list.
         */
        private List<ListBean> list;
        private String desc;
        private String remark;
        private String button_desc;
        private String icon;
        private String note_tag;
        private String path;
        private int plan_id;

        public List<ListBean> getList() {
            return list;
        }

        public String getDesc() {
            return desc;
        }

        public String getRemark() {
            return remark;
        }

        public String getButton_desc() {
            return button_desc;
        }

        public String getIcon() {
            return icon;
        }

        public String getNote_tag() {
            return note_tag;
        }

        public String getPath() {
            return path;
        }

        public int getPlan_id() {
            return plan_id;
        }

        public static class ListBean {
            private String name;
            /**
             * day_index is an int and date a separate string; nothing here derives one from the
             * other.
             */
            private int day_index;
            private String date;
            private String title;
            private String content;
            private String front_url;

            public String getName() {
                return name;
            }

            public int getDay_index() {
                return day_index;
            }

            public String getDate() {
                return date;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getFront_url() {
                return front_url;
            }
        }
    }
}
