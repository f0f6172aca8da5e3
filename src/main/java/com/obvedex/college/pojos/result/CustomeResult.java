/*
 * Maps the customer-service menu reply into data.menus, each entry with a path, a name and an int
 * messages count.
 */
package com.obvedex.college.pojos.result;

import java.util.List;

/**
 * Reply of {@code staff/menus}: the customer-service menu.
 */
public class CustomeResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MenusBean> menus;

        public List<MenusBean> getMenus() {
            return menus;
        }

        public static class MenusBean {
            /**
             * path is a string read as sent; it is not resolved here.
             */
            private String path;
            private String name;
            /**
             * 0 both when there are no messages and when the key is absent.
             */
            private int messages;

            public String getPath() {
                return path;
            }

            public String getName() {
                return name;
            }

            public int getMessages() {
                return messages;
            }
        }
    }
}
