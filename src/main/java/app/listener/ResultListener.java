/*
 * Callback that receives a success flag, a variable name and a description.
 */
package app.listener;

public interface ResultListener {
    public void onResult(boolean isSuccess, String varName, String description);
}
