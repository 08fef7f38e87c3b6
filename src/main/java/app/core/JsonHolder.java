/*
 * Gives every subclass instance its own a_2 object, created at construction and exposed through a
 * final getter.
 */
package app.core;

public abstract class JsonHolder {
    private com.tencent.kuikly.core.nvi.serialization.json.a_2 json = new com.tencent.kuikly.core.nvi.serialization.json.a_2();

    public final com.tencent.kuikly.core.nvi.serialization.json.a_2 getJson() {
        return json;
    }
}
