/*
 * Holds only PurchasedBean, nested two levels down, which carries one bought course between
 * screens as a Serializable Intent extra.
 */
package com.obvedex.college.pojos.result;

import java.io.Serializable;

/**
 * Holder of the purchased-course bean that the course history list gets as an Intent extra.
 */
public class CoursesListResult {

    public static class DataBean {

        /**
         * Serializable works without the outer classes being so because the nested classes are
         * static; every field is a primitive or String, which serialize directly.
         */
        public static class PurchasedBean implements Serializable {
            private int plan_id;
            private int status;
            private long end_at;
            private String bg;
            private String description;
            private double progress;

            public int getPlan_id() {
                return plan_id;
            }

            public int getStatus() {
                return status;
            }

            public long getEnd_at() {
                return end_at;
            }

            public String getBg() {
                return bg;
            }

            public String getDescription() {
                return description;
            }

            public double getProgress() {
                return progress;
            }
        }
    }
}
