package com.bramerel.collagenation.adapter;

/**
 * One entry of an editor's item strip: the thumbnail it shows and the drawable a tap applies.
 */
public class FrameOption {
    private String type;
    private boolean enabled;
    private int thumbnail;
    private Integer imageId;

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(int thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getImageId() {
        return imageId;
    }

    public void setImageId(Integer imageId) {
        this.imageId = imageId;
    }
}
