/*
 * Factory that builds a Component from an Android Context.
 */
package contracts;

import android.content.Context;

public interface ComponentFactory {
    Component create(Context context);
}
