package resource2;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Files addressed by a location relative to a root; getPath gives that root.
 */
public interface Resource {

    boolean exists(String location);

    JSONArray getJsonArray(String location);

    JSONObject getJson(String location);

    boolean hasContent();

    StringBuilder readText(String location);

    Resource getSubResource(String location);

    Bitmap getBitmap(String location);

    String getPath();

    Object getObject(String location , Class cls);

    /** The readers' name for getObject: the file at location read as JSON into cls. */
    @SuppressWarnings("unchecked")
    default <T> T readJson(String location, Class<T> cls) {
        return (T) getObject(location, cls);
    }

    /** The readers' name for getJson: the file at location as a JSON object. */
    default JSONObject readJsonObject(String location) {
        return getJson(location);
    }
}
