/*
 * Maps the challenge list reply of a course. DataBean holds course-wide figures and the user's own
 * standing, a list of challenge rows in ListBean, and a class ranking in ClassesBean. All values
 * are read by key name; absent keys leave ints at 0, booleans false, and strings and lists null.
 * Two getters named with an is prefix return ints, because their fields are ints.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code challenge/{plan_id}}: the challenges of a course and the rankings.
 */
public class ChallengeListResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String plan_name;
        /**
         * Both counts default to 0 when absent, so a ratio such as 3 of 5 finished must guard
         * against a total of 0.
         */
        private int finish_challenge_num;
        private List<ListBean> list;
        private boolean no_class_mode;
        private String headimgurl;
        private String nickname;
        private int had_join_challenge;
        private int total_challenge_num;
        private boolean show_member_info;
        private List<String> member_avatars;
        private int join_num;
        private boolean is_correcting;
        private String join_challenge_tips;
        /**
         * challenge_score and challenge_precent are strings while challenge_rank is an int.
         * challenge_precent keeps the key's spelling, so renaming the field would stop it from
         * being filled.
         */
        private String challenge_score;
        private int challenge_rank;
        private String challenge_precent;
        private List<ClassesBean> classes;
        /**
         * show_introduction and show_member_info are plain booleans, false when the reply omits
         * them.
         */
        private boolean show_introduction;

        public String getPlan_name() {
            return plan_name;
        }

        public int getFinish_challenge_num() {
            return finish_challenge_num;
        }

        public List<ListBean> getList() {
            return list;
        }

        public boolean isNo_class_mode() {
            return no_class_mode;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getNickname() {
            return nickname;
        }

        /**
         * Named like a boolean but returns the int field; test it against a number such as 0, not
         * as a flag.
         */
        public int isHad_join_challenge() {
            return had_join_challenge;
        }

        public int getTotal_challenge_num() {
            return total_challenge_num;
        }

        public boolean isShow_member_info() {
            return show_member_info;
        }

        public List<String> getMember_avatars() {
            return member_avatars;
        }

        public int getJoin_num() {
            return join_num;
        }

        /**
         * The doubled prefix comes from the key is_correcting.
         */
        public boolean isIs_correcting() {
            return is_correcting;
        }

        public String getJoin_challenge_tips() {
            return join_challenge_tips;
        }

        public String getChallenge_score() {
            return challenge_score;
        }

        public int getChallenge_rank() {
            return challenge_rank;
        }

        public String getChallenge_precent() {
            return challenge_precent;
        }

        public List<ClassesBean> getClasses() {
            return classes;
        }

        public boolean isShow_introduction() {
            return show_introduction;
        }

        public static class ListBean {
            private int status;
            private int score;
            private String title;
            private String desc;
            private String period;
            private int finish_nums;
            private int show_records;
            /**
             * redirect_url is kept as sent; this class does not check or build it.
             */
            private String redirect_url;
            /**
             * lock is a boolean and lock_text a separate string; nothing here ties one to the
             * other.
             */
            private boolean lock;
            private String lock_text;
            private int challenge_id;

            public int getStatus() {
                return status;
            }

            public int getScore() {
                return score;
            }

            public String getTitle() {
                return title;
            }

            public String getDesc() {
                return desc;
            }

            public String getPeriod() {
                return period;
            }

            public int getFinish_nums() {
                return finish_nums;
            }

            /**
             * Returns the int show_records despite the is prefix; compare it with a number.
             */
            public int isShow_records() {
                return show_records;
            }

            public String getRedirect_url() {
                return redirect_url;
            }

            public boolean isLock() {
                return lock;
            }

            public String getLock_text() {
                return lock_text;
            }

            public int getChallenge_id() {
                return challenge_id;
            }
        }

        /**
         * is_mine is a boolean from the reply, and class_score a string beside the int rank and
         * num.
         */
        public static class ClassesBean {
            private int rank;
            private String class_name;
            private int num;
            /**
             * A list of strings despite the singular name.
             */
            private List<String> avatar;
            private boolean is_mine;
            private int class_id;
            private String class_score;

            public int getRank() {
                return rank;
            }

            public String getClass_name() {
                return class_name;
            }

            public int getNum() {
                return num;
            }

            public List<String> getAvatar() {
                return avatar;
            }

            public boolean isIs_mine() {
                return is_mine;
            }

            public int getClass_id() {
                return class_id;
            }

            public String getClass_score() {
                return class_score;
            }
        }
    }
}
