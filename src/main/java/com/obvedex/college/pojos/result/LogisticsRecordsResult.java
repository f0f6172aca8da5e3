/*
 * Wraps the logistics records: data holds historyBean, a list of entries, each with cover, title,
 * creation time, feedback and audit message as plain strings. Nothing here assigns these fields,
 * so any that are never filled stay null.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code logistics/records}.
 */
public class LogisticsRecordsResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null rather than empty when never filled; callers check before iterating.
         */
        private List<HistoryBean> historyBean;

        public List<HistoryBean> getHistoryBean() {
            return historyBean;
        }

        public static class HistoryBean {
            private String cover;
            private String title;
            /**
             * created_at is kept as the raw string, with no parsing or time-zone handling here.
             */
            private String created_at;
            private String feedback;
            private String audit_msg;

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getFeedback() {
                return feedback;
            }

            public String getAudit_msg() {
                return audit_msg;
            }
        }
    }
}
