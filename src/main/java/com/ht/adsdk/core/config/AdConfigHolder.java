/*
 * getConfig returns null until setConfig stores an object. The object is kept by reference, so
 * later edits to it are visible through the holder.
 */
package com.ht.adsdk.core.config;

import org.json.JSONObject;

/**
 * Holds the ad config JSON that the app receives.
 */
public class AdConfigHolder {
    private JSONObject config;

    public JSONObject getConfig() {
        return config;
    }

    public void setConfig(JSONObject config) {
        this.config = config;
    }
}
