package com.obvedex.college.pojos.result;

/**
 * Reply of {@code course/ad}: the banner on the home page.
 */
public class CourseBannerResult {
    /**
     * Null when the reply has no "data" object, so check it before reading the image.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String img_source;
        private String redirect_url;

        public String getImg_source() {
            return img_source;
        }

        public String getRedirect_url() {
            return redirect_url;
        }
    }
}
