/*
 * Holds the JSON body for a question. A caller sets msg_type, plan_id and type_id, then fills
 * content and images through getMessage(). No getters exist, so these values are only read when
 * the object is serialized.
 */
package com.obvedex.college.pojos.entity;

import java.util.List;

/**
 * Body posted to {@code chat/mail} when a question is asked; Gson writes the field names as keys.
 */
public class StudiousCustomeSendEntry {
    private String msg_type;
    private int plan_id;
    private int type_id;
    /**
     * Built with the object and never reassigned, so getMessage() is never null.
     */
    private MessageBean message = new MessageBean();

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public void setPlan_id(int plan_id) {
        this.plan_id = plan_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {
        private List<String> images;
        private String content;

        public void setImages(List<String> images) {
            this.images = images;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
