/*
 * Describes one download task by id, name, url and path, each with a getter and setter, and turns
 * it into ContentValues so it can be written as a database row.
 */
package com.garlero.baby.vo;

import android.content.ContentValues;

/**
 * 下载任务(音乐、MV)，存在 MVDBController 的表中
 */
public class TasksManagerModel {

    /**
     * FileDownloadUtils.generateId(url, path)
     */
    private int id;
    private String name;
    private String url;
    /**
     * 本地保存路径
     */
    private String path;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 列名同 MVDBController 建表语句
     */
    public ContentValues toContentValues() {
        // Keys must match the table's column names exactly; a null name, url or path is stored as
        // SQL NULL, and an id that was never set goes in as 0 because the field is a primitive
        // int.
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("name", name);
        cv.put("url", url);
        cv.put("path", path);
        return cv;
    }
}
