/*
 * Maps the term change page reply: data gives the record count, the rules text and two link
 * strings, read through getters.
 */
package com.obvedex.college.pojos.result;

/**
 * Reply of {@code terms/adjust}: the term change page.
 */
public class ChangeDateResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * 0 both when there are no records and when the key is missing.
         */
        private int record_quantity;
        private String rules;
        private String url;
        private String other_url;

        public int getRecord_quantity() {
            return record_quantity;
        }

        public String getRules() {
            return rules;
        }

        public String getUrl() {
            return url;
        }

        public String getOther_url() {
            return other_url;
        }
    }
}
