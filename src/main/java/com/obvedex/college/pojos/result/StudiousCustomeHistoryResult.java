/*
 * Holds the questions asked so far as a list; each entry carries plan name, content, type and
 * creation time as strings.
 */
package com.obvedex.college.pojos.result;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of {@code chat/mail/history}: the questions asked so far.
 */
public class StudiousCustomeHistoryResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Only this nested class implements Serializable, so a single entry can go into an Intent
         * or Bundle, but the wrappers around it cannot. It declares no serialVersionUID, so the
         * JVM computes one from the class shape.
         */
        public static class ListBean implements Serializable {
            private String plan_name;
            private String content;
            private String type;
            private String created_at;

            public String getPlan_name() {
                return plan_name;
            }

            public String getContent() {
                return content;
            }

            public String getType() {
                return type;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
