package org.jalrinix.video.render.engine;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jalrinix.video.common.LoadCallbackListener;
import org.jalrinix.video.common.SimpleListener;
import org.jalrinix.video.render.model.RenderItem;

/**
 * Keeps one list of render resources per category ("theme", "music", "filter", "frame"). The
 * lists are live: an imported resource shows in every adapter that holds its list.
 */
public class ResourceManager {
    private static ResourceManager instance;

    private final Map<String, List<RenderItem>> resources = new HashMap<>();

    public static synchronized ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    private List<RenderItem> getList(String category) {
        List<RenderItem> list = resources.get(category);
        if (list == null) {
            list = new ArrayList<>();
            // the theme list starts with the original video, theme id "0"
            if ("theme".equals(category)) {
                list.add(new RenderItem("0", "原片", category, 0));
            }
            resources.put(category, list);
        }
        return list;
    }

    /**
     * Hands the listener the category's list. With insertPicker it ends with a type 1 item that
     * opens the category's picker.
     */
    public void loadResourceList(String category, boolean insertPicker, LoadCallbackListener<List<RenderItem>> listener) {
        List<RenderItem> list = getList(category);
        RenderItem last = list.isEmpty() ? null : list.get(list.size() - 1);
        boolean hasPicker = last != null && last.getItemType() == 1;
        if (insertPicker && !hasPicker) {
            list.add(new RenderItem(null, "更多", category, 1));
        } else if (!insertPicker && hasPicker) {
            list.remove(last);
        }
        listener.onLoaded(list);
    }

    /**
     * A resource is a file on this device.
     */
    public boolean isValidResource(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Adds the resource file to its category's list, ahead of the picker item, and hands the new
     * item to the listener; an invalid file hands null. A file imported before hands its item.
     */
    public void importResource(String path, String category, SimpleListener listener) {
        RenderItem item = null;
        if (isValidResource(path)) {
            List<RenderItem> list = getList(category);
            for (RenderItem resource : list) {
                if (path.equals(resource.getId())) {
                    item = resource;
                }
            }
            if (item == null) {
                item = new RenderItem(path, new File(path).getName(), category, 0);
                int index = list.size();
                if (index > 0 && list.get(index - 1).getItemType() == 1) {
                    index--;
                }
                list.add(index, item);
            }
        }
        listener.onEvent(item);
    }
}
