package receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import org.json.JSONObject
import render.JalderelRenderer

/**
 * Receives the notifications a Kuikly page sends to native code (the engine's notify broadcasts):
 * each carries an event name and a JSON object of parameters.
 */
object ReceiverHelper {
    fun register(context: Context, receiver: BroadcastReceiver) {
        ContextCompat.registerReceiver(
            context, receiver, IntentFilter(JalderelRenderer.NOTIFY_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    fun unregister(context: Context, receiver: BroadcastReceiver) {
        context.unregisterReceiver(receiver)
    }

    fun getEventName(intent: Intent): String = intent.getStringExtra(JalderelRenderer.EXTRA_EVENT_NAME) ?: ""

    fun getEventParams(intent: Intent): JSONObject = try {
        JSONObject(intent.getStringExtra(JalderelRenderer.EXTRA_DATA) ?: "{}")
    } catch (e: Exception) {
        JSONObject()
    }
}
