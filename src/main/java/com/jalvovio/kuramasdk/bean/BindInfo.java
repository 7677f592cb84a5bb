package com.jalvovio.kuramasdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's answer to the bind-info request: its code and the bound login types ("0" account,
 * "2" Facebook, "4" Google) mapped to their names.
 */
public class BindInfo {

    private int code;
    /**
     * Starts empty and stays non-null: setMaps swaps null for a new map.
     */
    private Map<String, String> maps = new HashMap<String, String>();

    public int getCode() {
        return code;
    }

    /**
     * code is 0 until it is set.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public Map<String, String> getMaps() {
        return maps;
    }

    public void setMaps(Map<String, String> maps) {
        this.maps = maps == null ? new HashMap<String, String>() : maps;
    }
}
