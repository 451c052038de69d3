/*
 * Mutable data holder for one MV theme entry: an int ID, a name, a type string, three URL strings
 * and an attached TasksManagerModel. Every field is read and written only through plain getters
 * and setters, with no validation or derived values, so each starts as 0 or null until set.
 */
package com.garlero.baby.vo;

public class MVThemeItem {
    private int bepVideoMvId;
    private  String mvName;
    private String mvUrl;
    private String iconUrl;
    private String backImageUrl;
    private String mvType;
    /**
     * Unlike the other fields this holds a model object rather than text; it stays null until
     * setTaskModel is called.
     */
    private TasksManagerModel taskModel;

    public TasksManagerModel getTaskModel() {
        return taskModel;
    }

    public void setTaskModel(TasksManagerModel taskModel) {
        this.taskModel = taskModel;
    }

    public int getBepVideoMvId() {
        return bepVideoMvId;
    }

    public void setBepVideoMvId(int bepVideoMvId) {
        this.bepVideoMvId = bepVideoMvId;
    }

    public String getMvName() {
        return mvName;
    }

    public void setMvName(String mvName) {
        this.mvName = mvName;
    }

    public String getMvUrl() {
        return mvUrl;
    }

    public void setMvUrl(String mvUrl) {
        this.mvUrl = mvUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getMvType() {
        return mvType;
    }

    public void setMvType(String mvType) {
        this.mvType = mvType;
    }
}
