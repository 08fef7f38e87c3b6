/*
 * Carries enterFlag, which RoomModuleManager's enter observer hands to handleEnter and on to
 * modules; writeToParcel writes no fields.
 */
package com.fennovex.live_impl.events;

import android.annotation.SuppressLint;
import android.os.Parcel;

import com.fennovex.live_impl.room.event.ModuleEventInterface;

@SuppressLint("ParcelCreator")
public class EnterRoomEvent implements ModuleEventInterface {
    public boolean enterFlag;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
