package de.fenverio.view

import android.opengl.GLSurfaceView
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay

/**
 * Chooses an OpenGL ES 2 config with RGB 565 or better, a 16 bit depth buffer and the given number
 * of multisampling samples, falling back to a config without multisampling.
 */
class GLConfigChooser(private val samples: Int) : GLSurfaceView.EGLConfigChooser {
    override fun chooseConfig(egl: EGL10, display: EGLDisplay): EGLConfig {
        return choose(egl, display, samples) ?: choose(egl, display, 0)
            ?: throw IllegalArgumentException("no EGL config found")
    }

    private fun choose(egl: EGL10, display: EGLDisplay, samples: Int): EGLConfig? {
        val ms = if (samples > 0) intArrayOf(EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, samples) else intArrayOf()
        val spec = intArrayOf(
            EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
            EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, 4 /* EGL_OPENGL_ES2_BIT */
        ) + ms + EGL10.EGL_NONE
        val count = IntArray(1)
        val configs = arrayOfNulls<EGLConfig>(1)
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] == 0) return null
        return configs[0]
    }
}
