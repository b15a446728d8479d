/*
 * Immutable pair of an option's title and an int resource id, both set once in the constructor.
 */
package com.rendavio.commonlibrary.view.dialog.model;

/**
 * 一个带图标的选项：标题和图标资源
 */
public class TitleIcon {
    private String title;
    private int resource;

    public TitleIcon(String title, int resource) {
        this.title = title;
        this.resource = resource;
    }

    public String getTitle() {
        return title;
    }

    public int getResource() {
        return resource;
    }
}
