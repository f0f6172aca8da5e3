/*
 * Parses the buyByStudious message into data.plan_id, which is read as a string rather than the
 * int that StudiousCustomeSendEntry sends.
 */
package com.obvedex.college.pojos.js;

/**
 * Message {@code {"type":"buyByStudious","data":{..}}} from the web page.
 */
public class BuyByStudiousMessage {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String plan_id;

        public String getPlan_id() {
            return plan_id;
        }
    }
}
