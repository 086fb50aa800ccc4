/*
 * Draws the scene background. Every frame it clears to the theme's color, and for resource-backed
 * themes it also draws a large flat textured floor. The mesh is built once, at construction.
 * applyTheme only marks the state invalid, and the next render call runs updateTexture with the GL
 * object. That step picks the clear color and, for a resource theme, loads a KTX texture through
 * the native ktx library. With no theme the clear color is transparent black and nothing else is
 * drawn.
 */
package de.fenverio.wordmix.game.view

import android.content.res.AssetManager
import android.content.res.Resources
import de.fenverio.wordmix.theme.Theme
import de.fenverio.wordmix.theme.getColor
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11

class BackgroundRenderer : SimpleModel(196, 98) {
    private var valid: Boolean = false
    private var texture: IntArray? = null
    private var hasTexture: Boolean = false

    private var theme: Theme? = null
    private var rgba = floatArrayOf(0f, 0f, 0f, 1f)
    private val diffuse = floatArrayOf(1f, 1f, 1f, 1f)
    private val specular = floatArrayOf(0f, 0f, 0f, 1f)

    init {
        initBuffer()
    }

    private fun initBuffer() {
        var i = 0

        // 3500 * 3/2 = 5250, and x and y step by 1500 from -5250 while below 5250, giving 7 steps
        // each way. That is a 7 by 7 grid of 49 quads, or 196 vertices and 98 triangles, matching
        // the constructor arguments.
        var x = -3500f * 3/2
        while (x < 3500f * 3/2) {
            var y = -3500f * 3/2
            while (y < 3500f * 3/2) {
                // The last two arguments run from 0 to 4 across each quad. Together with the
                // GL_REPEAT wrapping set in loadKTXTexture, this makes the texture repeat within a
                // quad.
                addVertex(x, 0f, y, 0f, 1f, 0f, 0f, 0f)
                addVertex(x + 1500f, 0f, y, 0f, 1f, 0f, 4f, 0f)
                addVertex(x + 1500f, 0f, y + 1500f, 0f, 1f, 0f, 4f, 4f)
                addVertex(x, 0f, y + 1500f, 0f, 1f, 0f, 0f, 4f)

                // Two triangles per quad, both using vertices i and i+2.
                addIndex(i, i + 2, i + 1)
                addIndex(i, i + 3, i + 2)

                i += 4
                y += 1500f
            }
            x += 1500f
        }

        commit()
    }

    fun applyTheme(theme: Theme) {
        this.theme = theme
        valid = false
    }

    fun updateTexture(res: Resources, gl: GL11) {
        val theme = theme

        invalidateBuffers(gl)
        valid = true

        if (theme == null) {
            rgba[0] = 0f
            rgba[1] = 0f
            rgba[2] = 0f
            rgba[3] = 0f
            hasTexture = false
        } else {
            if (theme.isResource) {
                rgba[3] = 1f
                hasTexture = true

                if (texture == null) {
                    // The texture name is generated once and reused on later theme changes.
                    gl.glGenTextures(1, IntArray(1).also { texture = it }, 0)
                }
                loadKTXTexture(res, gl, theme.asset!!, (texture as IntArray)[0], GL11.GL_TEXTURE_2D, 0)
            } else {
                theme.getColor(res, rgba)
                rgba[3] = 1f
                hasTexture = false
            }
        }
    }

    fun render(res: Resources, gl: GL11) {
        if (!valid) {
            updateTexture(res, gl)
        }

        // The clear runs every frame, even for color-only themes that return right after it.
        gl.glClearColor(rgba[0], rgba[1], rgba[2], rgba[3])
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT or GL10.GL_DEPTH_BUFFER_BIT)

        if (!hasTexture)
            return

        val texture = texture ?: return
        val theme = theme ?: return
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_AMBIENT_AND_DIFFUSE, diffuse, 0)
        gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_SPECULAR, specular, 0)

        gl.glEnable(GL11.GL_TEXTURE_2D)
        gl.glBindTexture(GL11.GL_TEXTURE_2D, texture[0])
        bindBuffers(gl)

        gl.glPushMatrix()
        // Divides the depth axis by the theme's ratio, stretching or squashing the floor along z.
        gl.glScalef(1f, 1f, 1f / theme.ratio)
        drawElements(gl, GL11.GL_TRIANGLES)
        gl.glPopMatrix()
    }

    private fun loadKTXTexture(res: Resources, gl: GL11, asset: String, texture: Int, target: Int, flags: Int) {
        // GL reserves 0 as "no texture", so binding it would not select a generated texture.
        if (texture == 0) {
            throw RuntimeException("texture must not be 0")
        }

        gl.glBindTexture(GL11.GL_TEXTURE_2D, texture)

        // Called while the texture is bound. Any nonzero result is treated as failure and thrown
        // with the asset name.
        val result = loadKTXTexture(res.assets, asset, target, flags)
        if (result != 0)
            throw RuntimeException("loadKTXTexture returned $result for texture $asset")

        gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR)
        gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR)
        gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_REPEAT)
        gl.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_REPEAT)
        // Unbinds so that later texture calls cannot change this texture.
        gl.glBindTexture(GL11.GL_TEXTURE_2D, 0)
    }

    external fun loadKTXTexture(assetManager: AssetManager, asset: String, target: Int, flags: Int): Int

    companion object {
        /**
         * Loads the native library when the companion is initialized, before the external function
         * can be called.
         */
        init {
            System.loadLibrary("ktx")
        }
    }
}
