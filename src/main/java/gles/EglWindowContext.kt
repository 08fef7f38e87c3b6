/*
 * Owns one EGL display, OpenGL ES 2 context and window surface for an Android Surface, and
 * compiles shaders on that context. initialize must run first: it sets up the display, picks an
 * 8-bit RGBA config, creates the context and window surface from that config, records the surface
 * size and makes the context current on the calling thread. makeCurrent and swapBuffers do nothing
 * until display, surface and context all exist. release unbinds and destroys them before
 * terminating the display. GL calls, compileShader included, act on whichever context is current
 * on the calling thread.
 */
package gles

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLSurface
import android.opengl.GLES20
import android.view.Surface

class EglWindowContext {

    /**
     * Handles stay null until initialize assigns them; a throw partway through leaves the earlier
     * ones set, and release still tears those down.
     */
    private var display: EGLDisplay? = null
    private var surface: EGLSurface? = null
    private var context: EGLContext? = null
    /**
     * Surface size in pixels as EGL reports it right after the window surface is created; only
     * initialize writes it.
     */
    var width = 0; private set
    var height = 0; private set

    fun initialize(surface: Surface) {
        val dpy = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
        if (dpy == EGL14.EGL_NO_DISPLAY) {
            throw RuntimeException("eglGetDisplay failed")
        }
        display = dpy

        val version = IntArray(2)
        // Major and minor version go into the same array at offsets 0 and 1.
        if (!EGL14.eglInitialize(dpy, version, 0, version, 1)) {
            throw RuntimeException("eglInitialize failed")
        }

        val config = chooseConfig(dpy)
        val ctxAttribs = intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE)
        // Passing EGL_NO_CONTEXT as the share context means this context shares no GL objects with
        // another one.
        val ctx = EGL14.eglCreateContext(dpy, config, EGL14.EGL_NO_CONTEXT, ctxAttribs, 0)
        if (ctx == EGL14.EGL_NO_CONTEXT) {
            throw RuntimeException("eglCreateContext failed")
        }
        context = ctx

        val srfAttribs = intArrayOf(EGL14.EGL_NONE)
        val srf = EGL14.eglCreateWindowSurface(dpy, config, surface, srfAttribs, 0)
        if (srf == EGL14.EGL_NO_SURFACE) {
            throw RuntimeException("eglCreateWindowSurface failed")
        }
        this.surface = srf

        val w = IntArray(1)
        val h = IntArray(1)
        EGL14.eglQuerySurface(dpy, srf, EGL14.EGL_WIDTH, w, 0)
        EGL14.eglQuerySurface(dpy, srf, EGL14.EGL_HEIGHT, h, 0)
        width = w[0]
        height = h[0]

        makeCurrent()
    }

    fun makeCurrent() {
        val dpy = display ?: return
        val srf = surface ?: return
        val ctx = context ?: return
        // The one window surface serves as both draw and read target.
        if (!EGL14.eglMakeCurrent(dpy, srf, srf, ctx)) {
            throw RuntimeException("eglMakeCurrent failed")
        }
    }

    fun swapBuffers() {
        val dpy = display ?: return
        val srf = surface ?: return
        EGL14.eglSwapBuffers(dpy, srf)
    }

    fun release() {
        val dpy = display
        val srf = surface
        val ctx = context
        if (dpy != null) {
            // Unbinding first means the destroy calls are not deferred by the surface or context
            // still being current on this thread.
            EGL14.eglMakeCurrent(dpy, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            if (srf != null) EGL14.eglDestroySurface(dpy, srf)
            if (ctx != null) EGL14.eglDestroyContext(dpy, ctx)
            EGL14.eglTerminate(dpy)
        }
    }

    private fun chooseConfig(dpy: EGLDisplay): EGLConfig? {
        val attribs = intArrayOf(
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
        )
        val configs = arrayOfNulls<EGLConfig>(1)
        val num = IntArray(1)
        // Asks for at most one matching config; num receives the match count, and configs[0] stays
        // null when nothing matched.
        if (!EGL14.eglChooseConfig(dpy, attribs, 0, configs, 0, 1, num, 0)) {
            throw RuntimeException("eglChooseConfig failed")
        }
        return configs[0]
    }

    /**
     * Compiles source of the given shader type in the current context and returns the shader's GL
     * name. On failure the shader is deleted and its info log goes into the exception message.
     */
    fun compileShader(type: Int, shaderCode: String): Int {
        val id = GLES20.glCreateShader(type)
        GLES20.glShaderSource(id, shaderCode)
        GLES20.glCompileShader(id)
        val ok = IntArray(1)
        GLES20.glGetShaderiv(id, GLES20.GL_COMPILE_STATUS, ok, 0)
        // A status of 0 (GL_FALSE) means compilation failed.
        if (ok[0] == 0) {
            // Read the log before the shader object is deleted
            val log = GLES20.glGetShaderInfoLog(id)
            GLES20.glDeleteShader(id)
            throw RuntimeException("Shader compilation failed: $log")
        }
        return id
    }
}
