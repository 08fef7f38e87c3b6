/*
 * Reads text, JSON, bitmaps and Gson objects from files under one fixed directory, resolving each
 * location as a path relative to it. When a file is missing on disk, readText and getBitmap fall
 * back to an AssetsFile set through setAssets; the JSON readers and getObject go through readText,
 * so they share that fallback. readText, getJson, getJsonArray and getBitmap log or report
 * failures instead of throwing and return null or an empty value. Nothing is cached, so every call
 * reads the disk again.
 */
package resource2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cybelio.kmm.kreporter.KModule;
import com.google.gson.Gson;
import com.tencent.fennovex.storage_impl.manager.AssetsFile;
import com.tencent.fennovex.storage_impl.manager.file.Folder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import analytics.ReporterHub;
import logging.Logger3;
import storage.StoragePaths;

public class FolderResource implements Resource{

    /**
     * Root for every relative location, fixed at construction; sub-resources are new instances,
     * not a changed root.
     */
    private final File folder;//不变的文件夹
    private final Context context;
    /**
     * Optional fallback, null until setAssets; only readText and getBitmap consult it, and only
     * for files missing on disk.
     */
    private AssetsFile assets;

    /**
     * Resolves the storage folder through StoragePaths and places subPath under it.
     */
    public FolderResource(Context context, Folder folder, String subPath) {
        this.context = context;
        File file = StoragePaths.getFolderFile(context, folder);
        this.folder = new File(file , subPath);
    }

    public FolderResource(Context context, Folder folder) {
        this.context = context;
        this.folder = StoragePaths.getFolderFile(context, folder);
    }

    /**
     * Uses the given path as is; getSubResource builds its instances through this constructor.
     */
    public FolderResource(Context context, String folderPath) {
        this.context = context;
        this.folder = new File(folderPath);
    }

    @Override
    public boolean exists(String location){
        // Checks disk only, so a file available just through the assets fallback reports false.
        File file = new File(folder.getAbsolutePath() + File.separator + location);
        return file.exists();
    }

    @Override
    public JSONArray getJsonArray(String location) {
        try{
            // A missing file with no fallback makes readText return null, and the resulting
            // NullPointerException lands in the catch, which reports and returns null.
            String jsonText =  readText(location).toString();
            return new JSONArray(jsonText);
        }catch (Exception e){
            ReporterHub.reportError(KModule.configuration, "TalbelorResource", "getJsonArray fail: " + location);
        }
        return null;
    }

    @Override
    public JSONObject getJson(String location) {
        try {
            String jsonText =  readText(location).toString();
            return new JSONObject(jsonText);
        }catch (Exception e){
            e.printStackTrace();
            ReporterHub.reportError(KModule.configuration, "TalbelorResource", "getJson fail: " + location);
        }
        // On any failure callers get an empty object rather than null, so getObject can always
        // serialize the result.
        return new JSONObject();
    }

    @Override
    public boolean hasContent() {
        // Requires the folder path to exist and report a length above zero.
        return folder.exists() && folder.length() > 0;
    }

    @Override
    public StringBuilder readText(String location) {
        // Stays null until a first line is read, so an empty file yields null just like a missing
        // one.
        StringBuilder sb = null;
        File file = new File(folder.getAbsolutePath() + File.separator + location);
        if(file.exists()){
            FileReader fileReader = null;
            try {
                fileReader = new FileReader(file.getAbsolutePath());
                BufferedReader br = new BufferedReader(fileReader);
                String line;
                while ((line = br.readLine()) != null) {
                    if(sb == null){
                        sb = new StringBuilder();
                    }
                    // Every line gets a trailing newline, so a file holding "a", newline, "b"
                    // reads back with a newline after "b" as well.
                    sb.append(line).append("\n");
                }
            } catch (IOException e) {
                // Read errors are only logged, and the lines read before the error are still
                // returned.
                Logger3.debug(e.toString());
            } finally {
                StreamCloser.closeQuietly(fileReader);
            }
        }else{
            if(this.assets != null){
                sb = this.assets.readText(location);
            }
        }
        return sb;
    }

    @Override
    public Resource getSubResource(String location) {
        // Joins location onto the root, for example root A/B with C gives A/B/C; the new instance
        // has no assets fallback.
        String absolutePath = new File(folder, location).getPath();// A/B/C
        return new FolderResource(this.context , absolutePath);
    }

    @Override
    public Bitmap getBitmap(String location) {
        Bitmap bitmap = null;
        try {
            File file = new File(folder.getAbsolutePath() + File.separator + location);
            if(file.exists()){
                // decodeFile returns null for data it cannot decode, and that null is returned to
                // the caller.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap != null) {
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    Logger3.debug("测试一:width=" + width + " ,height=" + height);
                } else {
                    Logger3.debug("bitmap == null");
                }
            }else{
                if(assets!=null){
                    // Missing files go to the assets fallback when one is set; otherwise the
                    // result is null.
                    return this.assets.getBitmap(location);
                }
            }
        }
        catch (Exception e) {
            Logger3.debug("异常信息:" + e);
        }
        return bitmap;
    }

    @Override
    public String getPath() {
        return folder.getPath();// A/B/C
    }

    @Override
    public Object getObject(String location, Class cls) {
        // A missing or unparsable file gives an empty JSON object, so Gson builds a cls instance
        // with default field values instead of null.
        JSONObject json = this.getJson(location);
        Gson gson = new Gson();
        return  gson.fromJson(json.toString(), cls);
    }

    /** Files are read from disk on every call, so the folder is always current: nothing to reload. */
    public FolderResource load(boolean update) {
        return this;
    }

    /**
     * Returns this so it can be chained after construction.
     */
    public FolderResource setAssets(AssetsFile assets){
        this.assets = assets;
        return this;
    }

    /**
     * Unlike getPath, resolves a relative root to an absolute path.
     */
    public String getBasePath(){
        return folder.getAbsolutePath();
    }

    public boolean isWritable(){
        return false;
    }
}
