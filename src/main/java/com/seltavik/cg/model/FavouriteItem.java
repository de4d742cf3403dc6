/*
 * Holds a favourite recipe together with the app it belongs to. toMap turns it into a new map for
 * writing.
 */
package com.seltavik.cg.model;

import java.util.HashMap;
import java.util.Map;

public class FavouriteItem
{
    private final int termId;
    private final String termName;
    private final String tableName;
    private final String imageName;
    private final String appId;
    private final String appName;

    public FavouriteItem(int termId, String termName, String tableName, String imageName, String appId, String appName) {
        this.termId = termId;
        this.termName = termName;
        this.tableName = tableName;
        this.imageName = imageName;
        this.appId = appId;
        this.appName = appName;
    }

    /**
     * term_id, term_name, table_name and image_name use the same names as the favourites columns
     * in DatabaseHelper, and term_id stays an Integer. Each call builds a new HashMap, so the
     * caller may change it.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("term_id", termId);
        map.put("term_name", termName);
        map.put("table_name", tableName);
        map.put("image_name", imageName);
        map.put("app_id", appId);
        map.put("app_name", appName);
        return map;
    }
}
