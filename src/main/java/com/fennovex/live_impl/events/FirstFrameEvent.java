/*
 * Field-less event; RoomModuleManager's first-frame observer answers it by calling onFirstFrame on
 * every module. Parcelling writes nothing.
 */
package com.fennovex.live_impl.events;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.fennovex.live_impl.room.event.ModuleEventInterface;

@SuppressLint("ParcelCreator")
public class FirstFrameEvent implements ModuleEventInterface {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
