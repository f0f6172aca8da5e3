/*
 * Maps the user's course list reply with the same two-level shape as HomeMoreResult: groups in
 * course_list carry a date_tip and a list of course entries. Each entry adds study state on top of
 * display strings: status and mission_status ints, a progress double, the plan_id, and an
 * assistant with a title and avatar.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code courses/listnew}: the user's courses grouped under date tips.
 */
public class HomeMyCourseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CourseListBean> course_list;

        public List<CourseListBean> getCourse_list() {
            return course_list;
        }

        public static class CourseListBean {
            private String date_tip;
            private List<ListBean> list;

            public String getDate_tip() {
                return date_tip;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private int status;
                /**
                 * show_date is a string; no date parsing happens here.
                 */
                private String show_date;
                private String bg_url;
                /**
                 * progress is a double read as sent; this class does not scale it, so its range is
                 * set by the reply.
                 */
                private double progress;
                private String latest_course;
                /**
                 * Null when the entry has no assistant key.
                 */
                private AssistantBean assistant;
                /**
                 * mission_status is an int apart from status; mission_tip is its own string.
                 */
                private int mission_status;
                private String mission_tip;
                private String description;
                /**
                 * plan_id is an int here, the same type that StudiousCustomeSendEntry sends.
                 */
                private int plan_id;

                public int getStatus() {
                    return status;
                }

                public String getShow_date() {
                    return show_date;
                }

                public String getBg_url() {
                    return bg_url;
                }

                public double getProgress() {
                    return progress;
                }

                public String getLatest_course() {
                    return latest_course;
                }

                public AssistantBean getAssistant() {
                    return assistant;
                }

                public int getMission_status() {
                    return mission_status;
                }

                public String getMission_tip() {
                    return mission_tip;
                }

                public String getDescription() {
                    return description;
                }

                public int getPlan_id() {
                    return plan_id;
                }

                public static class AssistantBean {
                    private String title;
                    private String avatar;

                    public String getTitle() {
                        return title;
                    }

                    public String getAvatar() {
                        return avatar;
                    }
                }
            }
        }
    }
}
