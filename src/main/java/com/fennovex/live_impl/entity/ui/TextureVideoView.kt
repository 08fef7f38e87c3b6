/*
 * Shows video in a TextureView at its own aspect ratio, scaled uniformly to cover the view and
 * centred so the overflow is cropped evenly. setVideoSize stores the size and rebuilds the
 * transform from the current view size, so the view must be laid out first.
 */
package com.fennovex.live_impl.entity.ui

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.TextureView
import logging.Logger3
import kotlin.math.max

class TextureVideoView : TextureView{
    enum class ScaleType{
        CENTER_CROP,
        TOP,
        BOTTOM;

    }
    constructor(context: Context): super(context){
        initScaleType()
    }
    constructor(context: Context,attrs: AttributeSet?) : super(context, attrs){
        initScaleType()
    }
    constructor(context: Context,attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        initScaleType()
    }
    private fun initScaleType(){
        scaleType = ScaleType.CENTER_CROP
    }

    var scaleType : ScaleType? = null

    private var videoWidth = 0f
    private var videoHeight = 0f

    fun setVideoSize(videoWidth:Float,videoHeight:Float){
        Logger3.log("TextureVideoView hash:${this.hashCode()} setVideoSize: ${videoWidth}x$videoHeight")
        this.videoWidth = videoWidth
        this.videoHeight = videoHeight
        updateTransform()
    }

    // Centre the video and scale it to cover the whole view
    private fun updateTransform(){
        // The frame, which TextureView stretches to the view, is shrunk back to video size,
        // centred, then scaled by the larger ratio about the view centre: a 1920x1080 video in a
        // 1080x1920 view shifts by (-420, 420), then scales by 1.78 to 3413x1920, cropping the
        // sides.
        val widthRatio: Float = width / videoWidth
        val heightRatio: Float = height / videoHeight
        val mat = Matrix()
        val transX = (width - videoWidth)/2f
        val transY = (height - videoHeight)/2f
        val scale = max(widthRatio,heightRatio)
        mat.preTranslate(transX,transY)
        mat.preScale(videoWidth/width,videoHeight/height)
        mat.postScale(scale,scale,(width/2).toFloat(),(height/2).toFloat())
        setTransform(mat)
    }
}
