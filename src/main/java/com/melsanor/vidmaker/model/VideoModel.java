package com.melsanor.vidmaker.model;

/**
 * One creation in the gallery grid: its path, file name, last-modified time in millis and whether
 * it is checked in selection mode.
 */
public class VideoModel {

    private String videoPath;
    private String videoName;
    private long videoDate;
    // Read directly by GalleryActivity
    public boolean isChecked;

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public long getVideoDate() {
        return videoDate;
    }

    public void setVideoDate(long videoDate) {
        this.videoDate = videoDate;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
