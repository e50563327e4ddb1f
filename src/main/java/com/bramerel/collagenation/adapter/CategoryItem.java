package com.bramerel.collagenation.adapter;

/**
 * One entry of an editor's category strip: its icon, and its position as a string id.
 */
public class CategoryItem {
    private int icon;
    private boolean enabled;
    private String id;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
