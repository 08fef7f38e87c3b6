/*
 * Pairs a pooled value with a tag; binding passes the tag on to values that listen for events.
 */
package objectpool;

import log.Logger;

public class PoolItem<T> {
    private final T view;
    private Object tag;
    private boolean bound = false;

    /**
     * Only logs when the view is null; nothing is thrown.
     */
    private void checkValid(String hint) {
        if (view == null) {
            Logger.log("checkViewValid:" + hint);
        }
    }

    public PoolItem(T view) {
        this.view = view;
        checkValid("init");
    }

    public T getView() {
        checkValid("getView");
        return view;
    }

    public boolean isBoundTo(Object tag) {
        return (this.tag != null) && this.tag.equals(tag) && bound;
    }

    /**
     * bound becomes true only when the view got the tag through onEvent, with this item's hashCode
     * as the handler; that same hashCode is returned.
     */
    public int bind(Object tag) {
        this.tag = tag;
        bound = false;
        if (view instanceof EventListener) {
            ((EventListener)view).onEvent(hashCode(), tag);
            bound = true;
        }
        return hashCode();
    }

    public Object getTag() {
        return tag;
    }
}
