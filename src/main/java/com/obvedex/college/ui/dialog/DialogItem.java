/*
 * Holds an item type fixed at construction, with text starting as an empty string.
 */
package com.obvedex.college.ui.dialog;

//选项名称
public class DialogItem {

    private int type;
    private String text;

    public DialogItem(int type) {
        this.type = type;
        this.text = "";
    }

    public int getType() {
        return type;
    }

}
