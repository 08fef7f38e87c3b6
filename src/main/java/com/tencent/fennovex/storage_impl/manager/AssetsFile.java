/*
 * Reads files under the app's assets through AssetManager, relative to a base path that every call
 * resolves against, so getSubResource yields a nested reader. Failures are logged rather than
 * thrown and become fallback values: a null stream, empty text, an empty JSONObject, a null
 * JSONArray or bitmap, or false for existence checks.
 */
package com.tencent.fennovex.storage_impl.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger3;
import resource2.Resource;
import resource2.StreamCloser;

/**
 * 读取assets目录下文件相关信息.
 */
public class AssetsFile implements Resource {

    private final Context context;

    /**
     * Prefix joined in front of every requested path. The empty string means the assets root.
     */
    private final String basePath;

    public AssetsFile(Context context) {
        this(context, "");
    }

    public AssetsFile(Context context, String basePath) {
        this.context = context;
        this.basePath = basePath;
    }

    /**
     * Adds a separator only when both parts are non-empty. For example, base "img" with "a.png"
     * gives "img/a.png", base "" gives "a.png", and a null or empty path returns the base alone.
     */
    private String resolvePath(String path) {
        String fullPath = basePath;
        if (!TextUtils.isEmpty(path)) {
            if (!TextUtils.isEmpty(basePath)) {
                fullPath += File.separator;
            }
            fullPath += path;
        }
        return fullPath;
    }

    @Override
    public boolean exists(String path) {
        // A path exists if it opens as a file or, failing that, if AssetManager lists at least one
        // child under it. An empty directory therefore reports false.
        InputStream inputStream = openStream(path);
        if (inputStream != null) {
            StreamCloser.close(inputStream);
            return true;
        }
        if (isDirectory(path)) {
            return true;
        }
        return false;
    }

    // 读取assets目录下json文件为JSONArray
    @Override
    public JSONArray getJsonArray(String path) {
        // A missing asset reads as "", which fails to parse, so this returns null in that case.
        String inPutValue = readText2(path);
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(inPutValue);
        } catch (JSONException e) {
            Logger3.log(e.toString());
        }
        return jsonArray;
    }

    // 读取assets目录下json文件为JSONObject
    @Override
    public JSONObject getJson(String path) {
        String inPutValue = readText2(path);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(inPutValue);
        } catch (JSONException e) {
            Logger3.log(e + " -> " + resolvePath(path) + ": " + inPutValue);
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public boolean hasContent() {
        // A null path resolves to the base itself, so this asks whether the base is an openable
        // file or a non-empty directory.
        return exists(null);
    }

    @Override
    public StringBuilder readText(String path) {
        return new StringBuilder(readText2(path));
    }

    public String readText2(String path) {
        InputStream inputStream = openStream(path);
        if (inputStream != null) {
            try {
                // The buffer is sized from available() and filled by one read, and the bytes are
                // decoded with the platform default charset.
                int ava = inputStream.available();
                byte[] bytes = new byte[ava];
                inputStream.read(bytes, 0, ava);
                return new String(bytes);
            } catch (IOException e) {
                Logger3.log(e.toString());
            } finally {
                StreamCloser.close(inputStream);
            }
        }
        // A missing or unreadable asset yields "", never null, so readText can always wrap the
        // result.
        return "";
    }

    /**
     * 获取assets目录下的bitmap
     *
     * @param path 相对路径
     * @return bitmap
     */
    @Override
    public Bitmap getBitmap(String path) {

        InputStream is = openStream(path);
        Bitmap decodeStream = null;
        try {
            // A null stream from a missing asset also reaches decodeStream, which returns null for
            // it, so the method returns null.
            decodeStream = BitmapFactory.decodeStream(is);
            if (decodeStream != null)  {
                Logger3.log("测试一:" + "width=" + decodeStream.getWidth() + " ,height=" + decodeStream.getHeight());
            } else {
                Logger3.log("bitmap == null");
            }
        } catch (Exception e) {
            Logger3.log("异常信息:" + e);
        } finally {
            StreamCloser.close(is);
        }
        return decodeStream;
    }


    @Override
    public AssetsFile getSubResource(String path) {
        // The joined path becomes the child's base, so "a" then "b" nests to "a/b".
        return new AssetsFile(context, resolvePath(path));
    }

    /**
     * 获取assets目录下json文件对象转Object
     */
    @Override
    public Object getObject(String path, Class clazz) {
        JSONObject jsonObject = getJson(path);
        // Round-trips through JSON text so that Gson maps the parsed object onto clazz. A missing
        // or malformed file maps an empty object.
        return new Gson().fromJson(jsonObject.toString(), clazz);
    }

    /**
     * 判断assets下是否存在文件目录
     */
    public boolean isDirectory(String path) {
        AssetManager assetManager = context.getAssets();
        String[] fileName;
        boolean temp = false;
        try {
            // An empty or null path lists the base directory itself.
            fileName = assetManager.list(resolvePath(path));
            temp = fileName != null && fileName.length > 0;
        } catch (IOException e) {
            Logger3.log("isDirectoryExist error: " + e);
        }
        return temp;
    }

    /**
     * 打开assets下的文件, 失败时返回null
     */
    public InputStream openStream(String path) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(resolvePath(path));
        } catch (IOException e) {
            // A path that cannot be opened is logged and null is returned, which lets exists fall
            // back to the directory check.
            Logger3.log("openFile error: " + e);
        }
        return inputStream;
    }

    @Override
    public String getPath() {
        // For a sub-resource this is the already-joined path.
        return basePath;
    }
}
