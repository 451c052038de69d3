package org.jalrinix.video.render.model;

/**
 * One entry of a render resource list (a theme, a music track, ...). Item type 0 is a resource
 * that is applied when picked; type 1 opens the picker of its category.
 */
public class RenderItem {
    private String id;
    private String name;
    private String category;
    private int itemType;

    public RenderItem(String id, String name, String category, int itemType) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.itemType = itemType;
    }

    /**
     * "0" for none; an imported resource's id is its file path.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getItemType() {
        return itemType;
    }
}
