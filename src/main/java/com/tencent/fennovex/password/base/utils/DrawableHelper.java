/*
 * Keeps the Context passed to its constructor next to a public File field that starts out null.
 */
package com.tencent.fennovex.password.base.utils;

import android.content.Context;

import java.io.File;

public class DrawableHelper {

    public File file = null;

    private Context context;

    public DrawableHelper(Context context){
        this.context = context;
    }

}
