/*
 * Event object that pairs an int code with an optional string label. The one-argument constructor
 * leaves label null, so readers of getLabel check for null.
 */
package com.obvedex.college.tool.activity;

/**
 * EventBus 事件：code 说明事件种类，label 带上附加数据（如 tab 序号、图片路径、JS 回调 id）。
 */
public class CodeLabel {
    private int code;
    private String label;

    public CodeLabel(int code) {
        this.code = code;
    }

    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
