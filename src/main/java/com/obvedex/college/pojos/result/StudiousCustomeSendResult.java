/*
 * Lists what a new question can be tied to: data holds the plans (id, name, teacher), the message
 * kinds (id, title) and a boolean show_image_module. The two lists are independent of each other,
 * and both kinds of entry carry an int id.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code chat/mail}: the courses and kinds a question can be asked about.
 */
public class StudiousCustomeSendResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Defaults to false when never filled.
         */
        private boolean show_image_module;
        private List<PlanListBean> plan_list;
        private List<MsgTypesBean> msg_types;

        public boolean isShow_image_module() {
            return show_image_module;
        }

        public List<PlanListBean> getPlan_list() {
            return plan_list;
        }

        public List<MsgTypesBean> getMsg_types() {
            return msg_types;
        }

        public static class PlanListBean {
            /**
             * Nothing here ties a plan id to a message-type id.
             */
            private int id;
            private String name;
            private String teacher;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTeacher() {
                return teacher;
            }
        }

        public static class MsgTypesBean {
            private int id;
            private String title;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
