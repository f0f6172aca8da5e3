/*
 * Holds the parsed reply for today's course cards as a tree: the root's data, a card list, and on
 * each card its jobs, activity and assistant. Only four fields can change after filling: first on
 * a card, and plan_id, index and islast on a job. Every other field is read through a getter
 * alone, and any field never filled keeps its Java default (null, 0 or false).
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code courses/today}: one card per course with today's jobs.
 * first, index, islast and the jobs' plan_id are filled in by the client.
 */
public class HomeTodayCourseResult {
    private DataBean data;

    /**
     * Returns null when data was never filled, so callers check it before reading card_list.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null, not empty, if never filled; the getter hands out this same list object, so edits
         * made through it change this reply.
         */
        private List<CardListBean> card_list;

        public List<CardListBean> getCard_list() {
            return card_list;
        }

        /**
         * The card's plan_id has no setter, unlike a job's, so it keeps whatever value it was
         * filled with.
         */
        public static class CardListBean {
            private boolean first;
            private List<JobsBean> jobs;
            private int plan_id;
            private ActivityBean activity;
            /**
             * type is an int here but a String on JobsBean, so a card type and a job type cannot
             * be compared directly.
             */
            private int type;
            private String cover;
            private String title;
            private String credit;
            private String description;
            private AssistantBean assistant;
            private int status;
            private String redirect_url;

            public boolean isFirst() {
                return first;
            }

            /**
             * Nothing in this class keeps first unique across cards; several cards can carry true
             * at once.
             */
            public void setFirst(boolean first) {
                this.first = first;
            }

            /**
             * Returns the stored list, not a copy, so setting index, islast or plan_id on its
             * elements updates this card in place.
             */
            public List<JobsBean> getJobs() {
                return jobs;
            }

            public int getPlan_id() {
                return plan_id;
            }

            public ActivityBean getActivity() {
                return activity;
            }

            public int getType() {
                return type;
            }

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getCredit() {
                return credit;
            }

            public String getDescription() {
                return description;
            }

            public AssistantBean getAssistant() {
                return assistant;
            }

            public int getStatus() {
                return status;
            }

            public String getRedirect_url() {
                return redirect_url;
            }

            /**
             * One job on a card; index, islast and plan_id stay 0, false and 0 until a caller sets
             * them.
             */
            public static class JobsBean {
                private String type;
                private int plan_id;
                private int index;
                private boolean islast;
                private String title;
                private int status;
                private String description;
                /**
                 * total, progress and target are three separate ints; nothing here relates or
                 * bounds them, so progress is not guaranteed to stay within target or total.
                 */
                private int total;
                private int progress;
                private int target;
                private List<String> icons;
                private String end_time;
                private String redirect_url;

                public String getType() {
                    return type;
                }

                public int getPlan_id() {
                    return plan_id;
                }

                public void setPlan_id(int plan_id) {
                    this.plan_id = plan_id;
                }

                public int getIndex() {
                    return index;
                }

                /**
                 * Any int is accepted, including negative or repeated values; nothing checks it
                 * against the job's position in the list.
                 */
                public void setIndex(int index) {
                    this.index = index;
                }

                public boolean isIslast() {
                    return islast;
                }

                public void setIslast(boolean islast) {
                    this.islast = islast;
                }

                public String getTitle() {
                    return title;
                }

                public int getStatus() {
                    return status;
                }

                public String getDescription() {
                    return description;
                }

                public int getTotal() {
                    return total;
                }

                public int getProgress() {
                    return progress;
                }

                public int getTarget() {
                    return target;
                }

                public List<String> getIcons() {
                    return icons;
                }

                public String getEnd_time() {
                    return end_time;
                }

                public String getRedirect_url() {
                    return redirect_url;
                }
            }

            public static class ActivityBean {
                private String banner;
                private String redirect_url;

                public String getBanner() {
                    return banner;
                }

                public String getRedirect_url() {
                    return redirect_url;
                }
            }

            public static class AssistantBean {
                private String avatar;
                private String title;

                public String getAvatar() {
                    return avatar;
                }

                public String getTitle() {
                    return title;
                }
            }
        }
    }
}
