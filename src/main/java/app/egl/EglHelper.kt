/*
 * Sets up EGL for an Android Surface: a display, an 8-bit RGBA config that can render OpenGL ES 2,
 * a context and a window surface, which are then bound to the calling thread so GLES20 calls can
 * draw and swapBuffers can present. init must run first. makeCurrent, swapBuffers and release read
 * the display, surface and context fields that init fills, and they return without doing anything
 * while a field they need is still null. width and height hold the surface size, read once during
 * init.
 */
package app.egl

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.view.Surface

class EglHelper {

    /**
     * These stay null until init sets them. Each method copies them into locals before its null
     * check so that the smart cast holds on these mutable properties.
     */
    private var display: EGLDisplay? = null
    private var surface: EGLSurface? = null
    private var context: EGLContext? = null

    fun init(surface: Surface) {
        // 获得默认display
        val display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("eglGetDisplay failed")
        }
        this.display = display
        // 初始化并打开这个display
        val version = IntArray(2)
        // eglInitialize writes the major version to version[0] and the minor version to
        // version[1], both in the same two-element array.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw RuntimeException("eglInitialize failed")
        }
        // 设定EGL配置
        val attribList = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
        )

        // Only one slot is requested, so eglChooseConfig returns at most one matching config, and
        // configs[0] is then used for both the context and the window surface.
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)

        if (!EGL14.eglChooseConfig(display, attribList, 0, configs, 0, configs.size, numConfigs, 0)) {
            throw RuntimeException("eglChooseConfig failed")
        }
        // 创建gl上下文
        val contextAttrs = intArrayOf(
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        )
        // Passing EGL_NO_CONTEXT as the share context means no GL objects are shared with another
        // context. Client version 2 matches the ES2 bit asked of the config.
        val context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttrs, 0)
        if (context == EGL14.EGL_NO_CONTEXT) {
            throw RuntimeException("eglCreateContext failed (${describeError(EGL14.eglGetError())})")
        }
        this.context = context
        // 创建surface
        val surfaceAttrs = intArrayOf(
            EGL14.EGL_NONE
        )
        val newSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, surfaceAttrs, 0)
        // The surface field is still null at this point, so release would return early and free
        // nothing. The context and display made above are therefore destroyed here before
        // throwing.
        if (newSurface == EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroyContext(display, context)
            EGL14.eglTerminate(display)
            this.context = null
            this.display = null
            throw RuntimeException("eglCreateWindowSurface failed")
        }
        this.surface = newSurface

        val width = IntArray(1)
        val height = IntArray(1)
        // The size is read back from EGL once. Nothing else updates width and height after init.
        EGL14.eglQuerySurface(display, newSurface, EGL14.EGL_WIDTH, width, 0)
        EGL14.eglQuerySurface(display, newSurface, EGL14.EGL_HEIGHT, height, 0)

        this.width = width[0]
        this.height = height[0]

        // Binding here lets compileShader and other GLES20 calls made afterwards on this thread
        // find a current context.
        makeCurrent()
    }

    /**
     * Needs a current context from init. The shader handle from glCreateShader is returned through
     * also only if compilation succeeds; otherwise the shader is deleted and the log is thrown in
     * the exception.
     */
    fun compileShader(type: Int, shaderCode: String): Int {
        // 创建shader
        return GLES20.glCreateShader(type).also { shader ->
            // 加载shader程序
            GLES20.glShaderSource(shader, shaderCode)
            // 编译shader
            GLES20.glCompileShader(shader)

            val compiled = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0)

            if (compiled[0] == 0) {
                // 删除shader之前先取出编译日志
                val log = GLES20.glGetShaderInfoLog(shader)
                GLES20.glDeleteShader(shader)
                throw RuntimeException("Shader compilation failed: $log")
            }

        }
    }

    /**
     * Names four EGL error codes. Any other value is printed as unpadded hex, for example 12291
     * becomes "0x3003".
     */
    private fun describeError(error: Int): String = when (error) {
        EGL14.EGL_NOT_INITIALIZED -> "EGL_NOT_INITIALIZED"
        EGL14.EGL_BAD_CONFIG -> "EGL_BAD_CONFIG"
        EGL14.EGL_BAD_ATTRIBUTE -> "EGL_BAD_ATTRIBUTE"
        EGL14.EGL_BAD_CONTEXT -> "EGL_BAD_CONTEXT"
        else -> "0x${Integer.toHexString(error)}"
    }

    /**
     * Ignores the boolean result of eglSwapBuffers.
     */
    fun swapBuffers() {
        val display = display
        val surface = surface
        if (display == null || surface == null) return

        EGL14.eglSwapBuffers(display, surface)
    }

    fun makeCurrent() {
        val display = display
        val surface = surface
        val context = context
        if (display == null || surface == null || context == null) return

        // The same surface serves as both the draw and the read target.
        val ok = EGL14.eglMakeCurrent(display, surface, surface, context)
        if (!ok) throw RuntimeException("eglMakeCurrent failed")
    }

    /**
     * Unbinds first, so the surface and context are no longer current when they are destroyed,
     * then terminates the display.
     */
    fun release() {
        val display = display
        val surface = surface
        val context = context
        if (display == null || surface == null || context == null) return

        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
        EGL14.eglDestroySurface(display, surface)
        EGL14.eglDestroyContext(display, context)
        EGL14.eglTerminate(display)
    }

    /**
     * Set only by init from eglQuerySurface, and 0 before that.
     */
    var width: Int = 0; private set
    var height: Int = 0; private set
}
