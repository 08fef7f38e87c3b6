/*
 * Reads text files from the app's assets and turns them into a JSONObject or, through Gson, into
 * an object of a given class. readAsset supplies the text, loadJsonObject parses it, and
 * loadObject serialises that parse result back to a string for Gson. Each step returns null on
 * failure instead of throwing.
 */
package com.fennovex.system.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取assets文件
 */

public class AssetsFile {
    private final Context context;

    public AssetsFile(Context context) {
        this.context = context;
    }

    /**
     * 读取指定文件，获取JsonObject对象
     *
     * @param name 文件名
     * @return json
     */
    public JSONObject loadJsonObject(String name) {
        StringBuilder buf = readAsset(name);
        if (buf == null) {
            return null;
        }
        String strJSON = buf.toString();
        JSONObject result = null;
        try {
            // Malformed JSON is logged and yields null.
            result = new JSONObject(strJSON);
        } catch (JSONException e) {
            Log.e("AssetsFile", e.toString());
        }
        return result;
    }

    /**
     * Json 转 Object
     *
     * @param name Json文件名
     * @param cls  Object类型
     * @param <T>  泛型
     * @return 对象
     */
    public <T> T loadObject(String name, Class<T> cls) {
        JSONObject jsonObject = loadJsonObject(name);
        if (jsonObject == null) {
            return null;
        }
        // Because parsing goes through JSONObject first, a top-level JSON array never reaches Gson
        // and ends as null.
        return new Gson().fromJson(jsonObject.toString(), cls);
    }

    /**
     * 读取Asset文件内容,直接返回StringBuilder
     *
     * @param name 文件名
     * @return StringBuilder
     */
    public StringBuilder readAsset(String name) {
        AssetManager assetManager = context.getAssets();
        BufferedReader reader = null;
        StringBuilder buf = null;
        try {
            // A missing asset throws IOException here, which is logged, and null is returned.
            InputStream in = assetManager.open(name);
            // Bytes are decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                // The builder is created only on the first line, so an empty file returns null;
                // every line gets "\n", so a final newline is always present, and a read error
                // partway returns the lines read so far.
                if (buf == null) {
                    buf = new StringBuilder();
                }
                buf.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e("AssetsFile", e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e("AssetsFile", e.toString());
                }
            }
        }
        return buf;
    }
}
