/*
 * Posts a runnable on the handler returned by WorkerHandler, after calling PandoraEx.l(). The
 * runnable is delayed when the delay is positive and posted at once otherwise.
 */
package app.util;

import com.tencent.qmethod.pandoraex.api.PandoraEx;

import app.util4.WorkerHandler;

public abstract class MainHandler {

    public static void postOnMain(Runnable o, long delay) {
        PandoraEx.l();
        if (delay > 0) {
            WorkerHandler.getHandler().postDelayed(o, delay);
        } else {
            WorkerHandler.getHandler().post(o);
        }
    }
}
