/*
 * Reads jsbundle/map.json from the app assets once, in the constructor, and parses it with Gson
 * into nested maps. getContent and getVersion both read the retdata object: a per-platform string
 * map under content, and version. If the file can't be read, config stays null and both return
 * empty values.
 */
package com.tencent.fortuneplat.pageentity_impl.evvivo.lcthippy;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.fennovex.storage_impl.manager.AssetsFile;

import common.Logger2;

import java.util.HashMap;
import java.util.Map;

public class AssetEvvivoHelper {
    public Map<String, Object> config;

    public AssetEvvivoHelper(Context context) {
        AssetsFile assetsFile = new AssetsFile(context);
        StringBuilder stringBuilder = assetsFile.readText("jsbundle/map.json");
        Gson gson = new Gson();
        if (stringBuilder != null) {
            // Parsing into a raw Map gives nested maps and Double numbers, so the casts below
            // follow the JSON's shape.
            config = gson.fromJson(stringBuilder.toString(), Map.class);
            Logger2.info("AssetEvvivoHelper", config.toString());
        }
    }

    public Map<String, String> getContent(String platform){
        if (config == null){
            return new HashMap<>();
        }
        Map<String,Object> retdata = (Map<String, Object>) config.get("retdata");
        Map<String,Object> content = (Map<String, Object>) retdata.get("content");
        // A platform missing from content yields null here, not the empty map returned when no
        // file was loaded.
        Map<String,String> pcontent = (Map<String, String>) content.get(platform);
        return pcontent;
    }

    public String getVersion(){
        if (config == null){
            return "";
        }
        Map<String,Object> retdata = (Map<String, Object>) config.get("retdata");
        // A numeric version 3 comes back as "3.0" because Gson parsed it as a Double, and a
        // missing key gives "null".
        return String.valueOf(retdata.get("version"));
    }

}
