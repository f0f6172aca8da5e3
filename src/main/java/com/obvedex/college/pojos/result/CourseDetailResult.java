/*
 * Maps the course timeline reply: data gives the course name, a mode flag, challenge summary
 * strings and the timeline, a list of rows that each may hold their own jobs. Rows and jobs are
 * read by key name, and a key absent from a row leaves its field null, 0 or false.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code p/{plan_id}/study/index}: the course timeline.
 * A timeline row's status is a number, a job's status is true/false.
 */
public class CourseDetailResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String course_name;
        /**
         * false both when the mode is off and when the key is absent.
         */
        private boolean no_class_mode;
        private ChallengeInfoBean challenge_info;
        private List<TimelineBean> timeline;

        public String getCourse_name() {
            return course_name;
        }

        public boolean isNo_class_mode() {
            return no_class_mode;
        }

        public ChallengeInfoBean getChallenge_info() {
            return challenge_info;
        }

        public List<TimelineBean> getTimeline() {
            return timeline;
        }

        public static class ChallengeInfoBean {
            /**
             * class_rank and latest are strings, so a rank is not compared as a number without
             * converting it.
             */
            private String class_rank;
            private String latest;

            public String getClass_rank() {
                return class_rank;
            }

            public String getLatest() {
                return latest;
            }
        }

        public static class TimelineBean {
            private int status;
            private String type;
            private int id;
            /**
             * route and type are strings read as sent; nothing here checks them.
             */
            private String route;
            /**
             * Null when the row has no jobs key, as opposed to an empty list.
             */
            private List<JobsBean> jobs;
            private String title;
            private String nickname;
            private String avatar;
            private String score;
            /**
             * timestamp is a long, wide enough for values beyond the int range, and date is a
             * separate string; this class does not derive one from the other.
             */
            private long timestamp;
            private String date;
            private String desc;
            private String cover;
            private String button;

            public int getStatus() {
                return status;
            }

            /**
             * Returns the same int as getStatus; the is prefix does not make it a boolean.
             */
            public int isStatus() {
                return status;
            }

            public String getType() {
                return type;
            }

            public int getId() {
                return id;
            }

            public String getRoute() {
                return route;
            }

            public List<JobsBean> getJobs() {
                return jobs;
            }

            public String getTitle() {
                return title;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getScore() {
                return score;
            }

            public long getTimestamp() {
                return timestamp;
            }

            public String getDate() {
                return date;
            }

            public String getDesc() {
                return desc;
            }

            public String getCover() {
                return cover;
            }

            public String getButton() {
                return button;
            }

            public static class JobsBean {
                /**
                 * A boolean, unlike the int status of the enclosing row; a numeric status in a job
                 * would not fit this field.
                 */
                private boolean status;
                private String title;
                private String type;
                private int id;

                public boolean isStatus() {
                    return status;
                }

                public String getTitle() {
                    return title;
                }

                public String getType() {
                    return type;
                }

                public int getId() {
                    return id;
                }
            }
        }
    }
}
