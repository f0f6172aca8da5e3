/*
 * Carries the goods list for the logistics page plus record_quantity, a count kept apart from the
 * list. Each good holds its id, text fields, two int status codes and the courier fields as
 * strings. No field here has a setter, so values come only from however the object is filled.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code logistics}: the goods to be sent.
 */
public class LogisticsResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int read on its own; nothing ties it to the size of goods.
         */
        private int record_quantity;
        private List<GoodsBean> goods;

        public int getRecord_quantity() {
            return record_quantity;
        }

        public List<GoodsBean> getGoods() {
            return goods;
        }

        public static class GoodsBean {
            private int id;
            private String source;
            private String cover;
            private String title;
            private String remark;
            /**
             * audit_status and status are separate codes; nothing in this class maps either to a
             * meaning.
             */
            private int audit_status;
            private int status;
            private String express_company;
            /**
             * express_no is a String, so leading zeros or letters in it survive.
             */
            private String express_no;

            public int getId() {
                return id;
            }

            public String getSource() {
                return source;
            }

            public String getCover() {
                return cover;
            }

            public String getTitle() {
                return title;
            }

            public String getRemark() {
                return remark;
            }

            public int getAudit_status() {
                return audit_status;
            }

            public int getStatus() {
                return status;
            }

            public String getExpress_company() {
                return express_company;
            }

            public String getExpress_no() {
                return express_no;
            }
        }
    }
}
