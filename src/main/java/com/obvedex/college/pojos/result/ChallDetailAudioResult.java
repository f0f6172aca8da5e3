/*
 * Maps the voice challenge detail reply into one DataBean whose parts mostly reuse the beans of
 * ChallDetailUpPicResult and ChallDetailBodyResult, so a change to those beans changes both
 * replies. Only answer has its own type here, a single object rather than the list that the
 * picture reply uses.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code challenge/{plan_id}/index/{id}} for a voice challenge (answer is one object).
 */
public class ChallDetailAudioResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Unlike the picture reply, no qiniu_config object is mapped beside the token.
         */
        private String qiniu_token;
        private int status;
        private List<String> steps;
        private List<ChallDetailBodyResult.BackdropBean> backdrop;
        private List<ChallDetailUpPicResult.DataBean.DialogueBean> dialogue;
        private ChallDetailUpPicResult.DataBean.GuideBean guide;
        /**
         * A single object; a reply whose answer is a list is read with ChallDetailUpPicResult
         * instead.
         */
        private AnswerBean answer;
        private ChallDetailUpPicResult.DataBean.ResultBean result;
        private List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> answer_area;

        public String getQiniu_token() {
            return qiniu_token;
        }

        public int getStatus() {
            return status;
        }

        public List<String> getSteps() {
            return steps;
        }

        public List<ChallDetailBodyResult.BackdropBean> getBackdrop() {
            return backdrop;
        }

        public List<ChallDetailUpPicResult.DataBean.DialogueBean> getDialogue() {
            return dialogue;
        }

        public ChallDetailUpPicResult.DataBean.GuideBean getGuide() {
            return guide;
        }

        public AnswerBean getAnswer() {
            return answer;
        }

        public ChallDetailUpPicResult.DataBean.ResultBean getResult() {
            return result;
        }

        public List<ChallDetailUpPicResult.DataBean.AnswerAreaBean> getAnswer_area() {
            return answer_area;
        }

        public static class AnswerBean {
            private String wav;
            /**
             * Read as an int here, while DialogueBean.duration in the shared beans is a string.
             */
            private int duration;
            private String avatar;

            public String getWav() {
                return wav;
            }

            public int getDuration() {
                return duration;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
