/*
 * Marker type for module events that must be both parcelable and cloneable.
 */
package com.fennovex.live_impl.room.event;

import android.os.Parcelable;

public interface ModuleEventInterface extends Parcelable, Cloneable {

}
