package com.melsanor.vidmaker.statusDownloader.utils;

import java.io.Serializable;

/**
 * One saved video: its path, its date as a millisecond String and whether it is ticked in the
 * gallery. Serializable, because it travels to VideoActivity as an extra.
 */
public class MediaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String path;
    private final String date;
    private boolean checked;

    public MediaData(String path, String date) {
        this.path = path;
        this.date = date;
    }

    public String getPath() {
        return path;
    }

    public String getDate() {
        return date;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
