/*
 * Has no fields of its own. It only hosts BackdropBean, which both challenge detail replies use
 * for their backdrop list, each entry a title over a list of body parts.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Holder of the backdrop bean shared by the challenge detail replies.
 */
public class ChallDetailBodyResult {

    public static class BackdropBean {
        private String title;
        private List<BodyBean> body;

        public String getTitle() {
            return title;
        }

        public List<BodyBean> getBody() {
            return body;
        }

        /**
         * Each part pairs a transform_desc text with a transform_image string.
         */
        public static class BodyBean {
            private String transform_desc;
            private String transform_image;

            public String getTransform_desc() {
                return transform_desc;
            }

            public String getTransform_image() {
                return transform_image;
            }
        }
    }
}
