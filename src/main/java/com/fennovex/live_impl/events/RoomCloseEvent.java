/*
 * Field-less event identified only by its class; writeToParcel writes nothing, and the
 * ParcelCreator lint check is suppressed.
 */
package com.fennovex.live_impl.events;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.fennovex.live_impl.room.event.ModuleEventInterface;

@SuppressLint("ParcelCreator")
public class RoomCloseEvent implements ModuleEventInterface {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
