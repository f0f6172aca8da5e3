/*
 * Maps the credit reply: data gives max_credits, the earned credits and a list of steps, each
 * pairing a description with a credit value.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code p/{plan_id}/course/credit}: the credits and their steps.
 */
public class CourseScoreResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * max_credits is an int but credits is a string, so comparing them needs the string
         * converted first.
         */
        private int max_credits;
        private String credits;
        private List<StepsBean> steps;

        public int getMax_credits() {
            return max_credits;
        }

        public String getCredits() {
            return credits;
        }

        public List<StepsBean> getSteps() {
            return steps;
        }

        public static class StepsBean {
            private String desc;
            private int credit;

            public String getDesc() {
                return desc;
            }

            public int getCredit() {
                return credit;
            }
        }
    }
}
