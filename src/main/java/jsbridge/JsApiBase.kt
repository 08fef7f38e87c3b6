/*
 * Base for JS API classes that read and write entries in ParamStore.
 */
package jsbridge

import app.state.AppState
import com.cybelio.kmm.kjson.JsonUtils

abstract class JsApiBase {

    fun resolveKey(params: Map<String, Any>?): String{
        // 调试模式下未传 key 时，直接返回整个存储内容
        if(AppState.config.isDebug && params != null && !params.containsKey("key")){
            return ParamStore.getStore().toString()
        }

        // With a "key" entry, the stored value is returned, or "" when the key is absent. Null
        // params, or missing key outside debug mode, also give "".
        return params?.get("key")?.let {
            return ParamStore.getValue(it.toString(), "")
        }?: ""
    }

    /**
     * For example, {"a": null, "b": "x", "c": 1} removes a, stores b as "x" and stores c as the
     * JSON text that JsonUtils produces for 1.
     */
    fun saveParams(params: Map<String, Any?>?){
        params?.let { map ->
            map.forEach {
                val value = it.value
                if(value == null){
                    ParamStore.remove(it.key);
                }else if(value is String) {
                    ParamStore.put(it.key, value)
                }else{
                    ParamStore.put(it.key, JsonUtils.toJsonString(value))
                }
            }
        }
    }

}
