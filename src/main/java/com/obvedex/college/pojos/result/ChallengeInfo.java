package com.obvedex.college.pojos.result;

/**
 * Reply of {@code challenge/{plan_id}/init/{id}}, read only for the challenge type.
 */
public class ChallengeInfo {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Reads the same reply as ChallBeginResult. Gson ignores the other keys, so only type is
     * filled, and it is 0 when absent.
     */
    public static class DataBean {
        private int type;

        public int getType() {
            return type;
        }
    }
}
