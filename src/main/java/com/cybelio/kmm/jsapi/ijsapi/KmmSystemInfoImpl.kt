/*
 * Reads the real display metrics once at construction and turns them into density-independent
 * sizes for screen width, screen height and status bar. It also reports the app's version name and
 * channel. The init block fills displayMetrics through getRealMetrics on the display from
 * AppState.context, so every getter relies on that having run. getScreenHeight subtracts the
 * navigation bar only when NavBarState says one is present and counted.
 */
package com.cybelio.kmm.jsapi.ijsapi

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import app.device2.AppVersion
import app.device2.NavBarState
import app.state.AppState

class KmmSystemInfoImpl(private val activity: Context) {
    private val context: Context by lazy {
        AppState.context as Context
    }
    private var displayMetrics: DisplayMetrics? = DisplayMetrics()


    @SuppressLint("NewApi")
    fun getScreenHeight():Int{
        // Pixels divided by density give dp: 2340 px at density 3.0 rounds to 780, and adding 0.5
        // then truncating with toInt keeps 780.
        var height = (Math.round(displayMetrics!!.heightPixels / getDensity()) + 0.5f).toInt()
        var hasNavigationBar= NavBarState.hasNavigationBar(context)||NavBarState.isFlymeNavBar()
        if(Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)){
            ///华为
        }else{
            // Off HUAWEI with an Activity, the bar counts only when it is shown with a background
            // or is the Flyme bar; otherwise the full height returns early. If a check throws, the
            // first hasNavigationBar value stands, as it does on HUAWEI or with a non-Activity
            // context.
            if(activity is Activity) {
                try {
                    val barIsShow = NavBarState.isNavigationBarShown(context)
                    if(barIsShow&&NavBarState.hasNavigationBarBackground(activity)){
                        hasNavigationBar = true
                    } else if(NavBarState.isFlymeNavBar()){
                        //魅族虚拟按键
                        hasNavigationBar = true
                    } else {
                        return height
                    }
                }catch (e:Exception){
                }
            }
        }


        //减去导航栏高度
        if (hasNavigationBar)
            // The bar's pixel height is converted to dp and truncated before subtracting: 144 px
            // at density 3.0 removes 48.
            height = height -
                    (NavBarState.getNavigationBarHeight(context) / getDensity()).toInt()
        return height
    }

    fun getDensity():Float{return displayMetrics!!.density }

    fun getStatusBarHeight(): Int {
        val statusBarHeight= NavBarState.getStatusBarHeight(context).toFloat()
        // The pixel height is rounded first, then divided by density and truncated: 72 px at
        // density 2.75 gives 26.18, so 26.
        return (Math.round(statusBarHeight) /getDensity()).toInt()
    }

    fun getScreenWidth():Int{
        return (Math.round(displayMetrics!!.widthPixels / getDensity()) + 0.5f).toInt()
    }

    fun getVersion():String{
        return AppVersion.getVersionName(context) ?: ""
    }

    fun getChannel():String{
        return  AppVersion.getChannel(context)
    }

    init {
        // Kotlin runs initializers in declaration order, so displayMetrics is already non-null
        // here. The window manager comes from AppState.context, not the constructor's context.
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealMetrics(displayMetrics)
    }

    companion object
}
