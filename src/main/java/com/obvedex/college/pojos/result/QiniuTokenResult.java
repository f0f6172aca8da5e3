package com.obvedex.college.pojos.result;

/**
 * Reply of {@code token/qiniu}: the upload token and domain, at the top level (no data).
 */
public class QiniuTokenResult {
    private String token;
    private ConfigBean config;

    public String getToken() {
        return token;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public static class ConfigBean {
        /**
         * domains is a single String, not a list; it is null when the config lacks it.
         */
        private String domains;

        public String getDomains() {
            return domains;
        }
    }
}
