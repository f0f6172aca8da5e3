/*
 * Maps the challenge intro reply: data carries the numeric type and status, plus a description and
 * an ordered steps list. ChallengeInfo reads the same reply but keeps only type.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code challenge/{plan_id}/init/{id}}: the intro page of a challenge.
 */
public class ChallBeginResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private int status;
        private String description;
        /**
         * Null, not empty, when the reply has no steps key.
         */
        private List<String> steps;

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getSteps() {
            return steps;
        }
    }
}
