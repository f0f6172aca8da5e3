/*
 * Maps the recommended course reply as a two-level list. Each group in course_list has a date_tip
 * and a list of entries, and each entry holds bg_url, tag, recommend and redirect_url strings.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code courses/more}: the recommended courses grouped under date tips.
 */
public class HomeMoreResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CourseListBean> course_list;

        public List<CourseListBean> getCourse_list() {
            return course_list;
        }

        /**
         * Groups keep the order of the JSON array, since they are read into a List.
         */
        public static class CourseListBean {
            private String date_tip;
            private List<ListBean> list;

            public String getDate_tip() {
                return date_tip;
            }

            public List<ListBean> getList() {
                return list;
            }

            /**
             * Entries hold only strings; a missing key leaves its field null rather than an empty
             * string.
             */
            public static class ListBean {
                private String bg_url;
                private String tag;
                private String recommend;
                private String redirect_url;

                public String getBg_url() {
                    return bg_url;
                }

                public String getTag() {
                    return tag;
                }

                public String getRecommend() {
                    return recommend;
                }

                public String getRedirect_url() {
                    return redirect_url;
                }
            }
        }
    }
}
