/*
 * Runs a looper thread that uses OpenGL ES 2.0 to draw video frames from a SurfaceTexture onto a
 * target Surface, scaled by aspect ratio. Callers set the target with setSurface and the frame
 * size with setVideoSize. setupGl then builds the EGL context, shader program and external
 * texture, and exposes textureSurface for a producer to fill. Each available frame fires a
 * listener that latches the frame, recomputes the quad from both aspect ratios, draws it and swaps
 * buffers. Tasks posted before run() creates the handler wait in pendingTasks; release stops the
 * looper, joins the thread and then frees the GL objects.
 */
package com.example.x5render.openglv3

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.GLES11Ext
import android.opengl.GLES20
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Surface
import analytics.ReporterHub
import app.egl.EglHelper
import com.cybelio.kmm.kreporter.KModule
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import logging.Logger3 as ConsoleLogger

// 用于 OpenGL ES 的渲染线程类，负责将视频帧绘制到目标 Surface
class OpenGLThread(
    private val context: Context,
) : Thread("VodEmbeddedOpenGLThread") {

    // 视频放缩类型
    enum class ScaleType {
        CENTER_CROP,   // 铺满居中裁剪
        CENTER_INSIDE, // 居中完整显示，可能留黑边
    }

    // EGL 核心工具，用于初始化 OpenGL ES 的 EGL 环境
    private var eglCore: EglHelper? = null
    // 当前处理消息的 Handler
    private var renderHandler: Handler? = null
    // SurfaceTexture 用于将 OpenGL ES 的纹理绑定到 Android 的 SurfaceTexture
    private lateinit var surfaceTexture: SurfaceTexture
    // 由 SurfaceTexture 创建的 Surface，用于接收视频帧
    var textureSurface: Surface? = null
        private set
    // 需要绘制的目标 Surface
    private var surface: Surface? = null
    // Shader 程序 ID
    private var programId: Int = 0
    // 视频帧宽高
    var videoWidth = 0
        private set
    var videoHeight = 0
        private set
    // 纹理 ID
    private var textureIds: IntArray? = null

    // 放缩类型
    var scaleType: ScaleType = ScaleType.CENTER_CROP
        private set

    /**
     * vPosition is declared vec4 but is fed two floats per vertex, so GL fills z with 0 and w with
     * 1.
     */
    private val vertexShaderSource = """
        attribute vec4 vPosition;
        attribute vec2 aTexCoord;
        varying vec2 vTexCoord;
        void main() {
            gl_Position = vPosition;
            vTexCoord = aTexCoord;
        }
    """.trimIndent()

    /**
     * Texture coordinates outside 0..1, which CENTER_INSIDE produces, come out as transparent
     * black, so the unused area shows as borders rather than stretched edge pixels.
     */
    private val fragmentShaderSource = """
        #extension GL_OES_EGL_image_external : require
        precision mediump float;
        uniform samplerExternalOES uTexture;
        varying vec2 vTexCoord;
        void main() {
            if (vTexCoord.x >= 0.0 && vTexCoord.x <= 1.0 && vTexCoord.y >= 0.0 && vTexCoord.y <= 1.0) {
                gl_FragColor = texture2D(uTexture, vTexCoord);
            } else {
                gl_FragColor = vec4(0.0, 0.0, 0.0, 0.0); // 透明黑色
            }
        }
    """.trimIndent()

    // 顶点坐标
    private val vertexCoords = floatArrayOf(
        -1f, 1f, 0f, // Top left
        -1f, -1f, 0f, // Bottom left
        1f, -1f, 0f, // Bottom right
        1f, 1f, 0f // Top right
    )

    private val vertexBuffer: FloatBuffer = ByteBuffer.allocateDirect(vertexCoords.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .put(vertexCoords)
        .also { it.position(0) }

    // 暂存的任务队列
    private val pendingTasks = ArrayList<Runnable>()

    // 添加任务到任务队列，如果 Handler 未初始化则暂存
    fun post(runnable: Runnable) {
        // The lock pairs with run(). A task either sees the handler and is posted directly, or it
        // is queued before run() takes the lock to flush the queue, so no task is lost in between.
        synchronized(pendingTasks) {
            if (renderHandler != null) {
                renderHandler?.post(runnable)
            } else {
                pendingTasks += runnable
            }
        }

    }

    // 设置需要绘制的目标 Surface
    fun setSurface(surface: Surface) {
        this.surface = surface
    }

    // 设置视频尺寸和放缩模式
    fun setVideoSize(width: Int, height: Int, scaleType: ScaleType) {
        // The frame listener reads these on every frame. While either size is 0, it draws nothing
        // but still swaps buffers.
        ConsoleLogger.log("OpenGLThread setVideoSize: ${width}x$height")
        videoWidth = width
        videoHeight = height
        this.scaleType = scaleType
    }

    override fun run() {
        super.run()
        ConsoleLogger.log("thread run: ${hashCode()}")
        // 初始化 Looper 和 Handler，用于处理消息队列
        Looper.prepare()
        synchronized(pendingTasks) {
            renderHandler = RenderHandler(Looper.myLooper()!!)

            // 将暂存的任务提交到 Handler 队列
            for (i in 0 until pendingTasks.size) {
                // renderHandler is set by now, so post forwards each task straight to the handler.
                // Taking the same lock again is allowed because JVM monitors are reentrant.
                post(pendingTasks[i])
            }
        }

        // Blocks and runs posted tasks until the quitSafely call from stopLooperAndJoin ends the
        // loop.
        Looper.loop()
    }

    /**
     * Must not be called from this thread: a thread that joins itself never returns. If the thread
     * was never started, join returns at once and the quit task only lands in pendingTasks.
     */
    private fun stopLooperAndJoin() {
        post {
            ConsoleLogger.log("thread shutdown: ${hashCode()}")
            renderHandler?.looper?.quitSafely()
        }
        join()
    }

    fun setupGl() {
        // Without a valid target Surface, no EGL context is created and textureSurface stays null.
        if (surface == null || !surface!!.isValid) {
            ConsoleLogger.log("drawVideoOnSurfaceTexture: surface invalid， surface hash:${surface?.hashCode() ?: 0}")
            return
        }

        try {
            val egl = EglHelper()
            eglCore = egl
            egl.init(surface!!)

            val vertexShader = eglCore?.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource)
            val fragmentShader = eglCore?.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource)
            val programId = GLES20.glCreateProgram().apply {
                GLES20.glAttachShader(this, vertexShader!!)
                GLES20.glAttachShader(this, fragmentShader!!)
                GLES20.glLinkProgram(this)
            }.also { this.programId = it }

            GLES20.glUseProgram(programId)

            val positionHandle = GLES20.glGetAttribLocation(programId, "vPosition")
            GLES20.glEnableVertexAttribArray(positionHandle)

            val texCoordHandle = GLES20.glGetAttribLocation(programId, "aTexCoord")
            GLES20.glEnableVertexAttribArray(texCoordHandle)

            val textureHandle = GLES20.glGetUniformLocation(programId, "uTexture")

            val textureIds = IntArray(1).apply { GLES20.glGenTextures(1, this, 0) }.also { this.textureIds = it }
            val textureId = textureIds[0]

            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR.toFloat())
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR.toFloat())
            // External OES textures allow only CLAMP_TO_EDGE wrapping and have no mipmaps, so both
            // filters are linear.
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

            surfaceTexture = SurfaceTexture(textureId).apply {
                // The listener runs on the looper of the thread that created the SurfaceTexture,
                // if that thread has one. It reads the surfaceTexture field, which is assigned
                // when apply returns and before textureSurface exists, so no frame can arrive
                // earlier.
                setOnFrameAvailableListener {
                    surfaceTexture.updateTexImage()

                    if (videoWidth > 0 && videoHeight > 0) {
                        val videoRatio = videoWidth.toFloat() / videoHeight
                        val surfaceRatio = eglCore!!.width / eglCore!!.height.toFloat()
                        val vertices = computeScaledVertices(videoRatio, surfaceRatio, scaleType)
                        val vertexBuffer = vertices.toBuffer()

                        // Each vertex holds four floats (x, y, s, t), so the stride is 16 bytes;
                        // the position attribute reads the first two.
                        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer)
                        // position(2) moves the start to s, so texture coordinates read floats 2
                        // and 3 of each vertex with the same stride.
                        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 4 * 4, vertexBuffer.position(2))

                        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
                        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId)
                        GLES20.glUniform1i(textureHandle, 0)

                        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, 4)
                    }

                    eglCore!!.swapBuffers()
                }
            }

            textureSurface = Surface(surfaceTexture)

        } catch (e: Exception) {
            // 上报错误
            ReporterHub.reportError(KModule.live, "opengl", "drawVideoOnSurfaceTexture error: ${e.message}")
        }
    }

    fun release() {

        // The looper stops and the thread ends before any GL object is deleted, so no task on this
        // looper runs during teardown.
        stopLooperAndJoin()

        GLES20.glDeleteProgram(programId)
        try {
            textureIds?.let {
                GLES20.glDeleteTextures(1, it, 0)
            }
            textureSurface?.release()
            textureSurface = null
            // setupGl may return early or fail before surfaceTexture is assigned, so the lateinit
            // is checked first.
            if (::surfaceTexture.isInitialized) {
                surfaceTexture.release()
            }
            eglCore?.release()
        }catch (e: Exception) {
            ReporterHub.reportError(KModule.live, "opengl", "release error: ${e.message}")
        }

    }

    /**
     * Only Runnables sent through post reach this handler, and Handler runs those callbacks
     * without calling handleMessage.
     */
    private class RenderHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            // 空实现
        }
    }

    // 计算放缩后的顶点坐标和纹理坐标
    private fun computeScaledVertices(videoRatio: Float, surfaceRatio: Float, scale: ScaleType): FloatArray {
        val scaleX: Float
        val scaleY: Float

        when (scale) {
            ScaleType.CENTER_CROP -> {
                // Crop example: a 16:9 video (1.778) on a 9:16 surface (0.5625) gives scaleX =
                // 0.316. Only the middle 31.6% of the texture width, s from 0.342 to 0.658, fills
                // the quad. Equal ratios give 1 and 1, which is the whole texture.
                if (videoRatio > surfaceRatio) {
                    scaleX = surfaceRatio / videoRatio; scaleY = 1f
                } else {
                    scaleX = 1f; scaleY = videoRatio / surfaceRatio
                }
            }
            ScaleType.CENTER_INSIDE -> {
                // A scale above 1 pushes texture coordinates past 0..1. The same 16:9 video on a
                // 9:16 surface gives scaleY = 3.16 and t from -1.08 to 2.08, so the picture fills
                // the middle 31.6% of the height and the shader blanks the rest.
                if (videoRatio > surfaceRatio) {
                    scaleX = 1f; scaleY = videoRatio / surfaceRatio
                } else {
                    scaleX = surfaceRatio / videoRatio; scaleY = 1f
                }
            }
        }

        val left = (1f - scaleX) / 2f
        val right = 1f - left
        val top = (1f - scaleY) / 2f
        val bottom = 1f - top

        // Vertices are in triangle-fan order (top left, bottom left, bottom right, top right),
        // each as x, y, s, t.
        return floatArrayOf(
            -1f, 1f, left, top,
            -1f, -1f, left, bottom,
            1f, -1f, right, bottom,
            1f, 1f, right, top
        )
    }

    private fun FloatArray.toBuffer(): FloatBuffer {
        // Native byte order is needed for GL to read the floats; a new direct buffer is allocated
        // on every frame.
        val buffer = ByteBuffer.allocateDirect(this.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
        buffer.put(this)
        buffer.position(0)
        return buffer
    }

}
