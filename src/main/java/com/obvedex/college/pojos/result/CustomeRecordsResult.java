/*
 * Maps the customer-service chat reply: data gives a remind string and the records list, each
 * record a message with sender info, an int type, content text and a pic_url string.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code staff/records}: the customer-service chat.
 */
public class CustomeRecordsResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String remind;
        private List<RecordsBean> records;

        public String getRemind() {
            return remind;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {
            /**
             * user_type and type are ints read as sent; their meaning is not decided in this
             * class.
             */
            private int user_type;
            private String avatar;
            private String nickname;
            private int type;
            private String content;
            /**
             * pic_url and content are separate fields, so a record can carry both or neither.
             */
            private String pic_url;

            public int getUser_type() {
                return user_type;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getPic_url() {
                return pic_url;
            }
        }
    }
}
