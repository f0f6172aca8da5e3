/*
 * Holds the refund page settings: a record count, rule text, three link strings and an int
 * studious_apply, each read through its own getter with no setters.
 */
package com.obvedex.college.pojos.result;

/**
 * Reply of {@code refund}: the refund page.
 */
public class RefundResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int record_quantity;
        private String studious_url;
        private String rules;
        /**
         * An int, not a boolean, so any value may arrive; nothing here restricts it to 0 or 1.
         */
        private int studious_apply;
        private String url;
        private String other_url;

        public int getRecord_quantity() {
            return record_quantity;
        }

        public String getStudious_url() {
            return studious_url;
        }

        public String getRules() {
            return rules;
        }

        public int getStudious_apply() {
            return studious_apply;
        }

        public String getUrl() {
            return url;
        }

        public String getOther_url() {
            return other_url;
        }
    }
}
