/*
 * Maps the picture or text challenge detail reply into nested beans that the voice challenge reply
 * also reuses. DataBean holds the upload settings, the intro steps and backdrop, a dialogue
 * script, a guide, the answer areas to fill, the user's answers as a list, and the result. Every
 * field is filled from the JSON key of the same name, except the two typeX fields, which take the
 * key type through SerializedName. Keys missing from a reply leave their field null, 0 or false.
 */
package com.obvedex.college.pojos.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of {@code challenge/{plan_id}/index/{id}} for a picture/text challenge
 * (answer is a list). Its beans are shared with the audio challenge.
 */
public class ChallDetailUpPicResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private QiniuConfigBean qiniu_config;
        private String qiniu_token;
        private int status;
        private List<String> steps;
        private List<ChallDetailBodyResult.BackdropBean> backdrop;
        private List<DialogueBean> dialogue;
        private GuideBean guide;
        private List<AnswerAreaBean> answer_area;
        /**
         * A list here, while ChallDetailAudioResult maps answer as one object, so the two replies
         * cannot share one class for this key.
         */
        private List<AnswerBean> answer;
        private ResultBean result;

        public QiniuConfigBean getQiniu_config() {
            return qiniu_config;
        }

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

        public List<DialogueBean> getDialogue() {
            return dialogue;
        }

        public GuideBean getGuide() {
            return guide;
        }

        public List<AnswerAreaBean> getAnswer_area() {
            return answer_area;
        }

        public List<AnswerBean> getAnswer() {
            return answer;
        }

        public ResultBean getResult() {
            return result;
        }

        public static class QiniuConfigBean {
            /**
             * Read as one string, even though the key is plural.
             */
            private String domains;

            public String getDomains() {
                return domains;
            }
        }

        public static class GuideBean {
            private String title;
            private List<ListBean> list;

            public String getTitle() {
                return title;
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String title;
                private String tips;
                private String content;

                public String getTitle() {
                    return title;
                }

                public String getTips() {
                    return tips;
                }

                public String getContent() {
                    return content;
                }
            }
        }

        public static class DialogueBean {
            private String role;
            /**
             * Maps the JSON key type to typeX; the field name alone would not match, so removing
             * the annotation leaves typeX null.
             */
            @SerializedName("type")
            private String typeX;
            private String content;
            /**
             * Kept as a string, while ChallDetailAudioResult.AnswerBean.duration is an int.
             */
            private String duration;
            private String avatar;

            public String getRole() {
                return role;
            }

            public String getTypeX() {
                return typeX;
            }

            public String getContent() {
                return content;
            }

            public String getDuration() {
                return duration;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        public static class AnswerAreaBean {
            private String type;
            private String title;
            private List<AreasBean> areas;
            /**
             * Declared as Object, so Gson picks the Java type from the JSON value: an object
             * becomes a map, an array a list and a number a Double. Callers must check the type
             * before casting.
             */
            private Object reference;
            /**
             * 0 when the key is absent, the same as an explicit zero.
             */
            private int count;

            public String getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public List<AreasBean> getAreas() {
                return areas;
            }

            public Object getReference() {
                return reference;
            }

            public int getCount() {
                return count;
            }

            /**
             * Each area contributes only its hint string.
             */
            public static class AreasBean {
                private String hint;

                public String getHint() {
                    return hint;
                }
            }
        }

        public static class AnswerBean {
            /**
             * Same mapping as DialogueBean.typeX: the JSON key type lands here.
             */
            @SerializedName("type")
            private String typeX;
            /**
             * content and images are separate lists; nothing here links an image to a content
             * entry by index.
             */
            private List<String> content;
            private List<String> images;

            public String getTypeX() {
                return typeX;
            }

            public List<String> getContent() {
                return content;
            }

            public List<String> getImages() {
                return images;
            }
        }

        public static class ResultBean {
            /**
             * false both when the key says false and when the key is missing, so the two cannot be
             * told apart from this field.
             */
            private boolean success;
            private String sub_title;
            /**
             * credit is an int but score is a string, so comparing scores needs a conversion
             * first.
             */
            private int credit;
            private String score;
            private String evaluation;

            public boolean isSuccess() {
                return success;
            }

            public String getSub_title() {
                return sub_title;
            }

            public int getCredit() {
                return credit;
            }

            public String getScore() {
                return score;
            }

            public String getEvaluation() {
                return evaluation;
            }
        }
    }
}
