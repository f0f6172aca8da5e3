/*
 * Plain holder for a header row, with public fields read directly. Each constructor sets type and
 * leaves the fields it does not take at their defaults, which are empty strings.
 */
package com.obvedex.college.pojos.entity;

import com.obvedex.college.core.base.BaseMarker;

/**
 * @description: 注意title与titleType是两个概念
 */
public class TitleEntity extends BaseMarker {
    /**
     * Every constructor overwrites this, so -1 remains only if the field is later assigned that
     * value.
     */
    public int type = -1;//用于走不同的分支
    public String title = "";
    public String imageUrl = "";



    public TitleEntity(int type) {
        this.type = type;
    }

    public TitleEntity(int type, String title) {
        this.type = type;
        this.title = title;
    }

    public TitleEntity(int type, String title, String imageUrl) {
        this.type = type;
        this.title = title;
        this.imageUrl = imageUrl;
    }
}
