/*
 * Maps the history replies of both term changes and refunds into one shape: data.goods is a list
 * of records, each carrying its audit outcome and the plan and term it concerns. Because two
 * replies share it, a key that one reply lacks leaves its field null or 0.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code terms/adjust/records} and {@code refund/records}.
 */
public class ChangeDateHistoryResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<HistoryBean> goods;

        public List<HistoryBean> getGoods() {
            return goods;
        }

        public static class HistoryBean {
            private ApplyTermBean apply_term;
            /**
             * An int read as sent; its values are not interpreted here.
             */
            private int audit_status;
            /**
             * created_at and start_study stay strings; no date parsing happens in this class.
             */
            private String created_at;
            private PlanBean plan;
            private String apply_reason;
            private String audit_msg;

            public ApplyTermBean getApply_term() {
                return apply_term;
            }

            public int getAudit_status() {
                return audit_status;
            }

            public String getCreated_at() {
                return created_at;
            }

            public PlanBean getPlan() {
                return plan;
            }

            public String getApply_reason() {
                return apply_reason;
            }

            public String getAudit_msg() {
                return audit_msg;
            }

            public static class ApplyTermBean {
                private String start_study;

                public String getStart_study() {
                    return start_study;
                }
            }

            public static class PlanBean {
                private String name;

                public String getName() {
                    return name;
                }
            }
        }
    }
}
