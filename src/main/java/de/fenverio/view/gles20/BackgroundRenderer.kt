/*
 * Draws the background: each frame clears to a theme color, and for asset-backed themes also draws
 * a flat 7x7 tiled floor textured from a KTX file. applyTheme and invalidateTexture only mark
 * state stale, and render rebuilds it lazily through updateTexture before clearing and drawing.
 */
package de.fenverio.view.gles20

import android.content.res.Resources
import android.opengl.GLES20.*
import de.fenverio.wordmix.ktx.KTX
import de.fenverio.wordmix.theme.Theme
import de.fenverio.wordmix.theme.getColor

/**
 * The constructor arguments 14*14 and 2*7*7 equal the 196 vertices and 98 triangles that init
 * adds.
 */
class BackgroundRenderer(private val resources: Resources) : SimpleModel(14 * 14, 2 * 7 * 7) {
	private val rgba = floatArrayOf(0f, 0f, 0f, 1f)

	/**
	 * Four vec4 shader uniforms: white ambient, zero diffuse and specular, then (1,0,1,0), whose z
	 * of 1 makes the output exactly the texture color.
	 */
	private val material = floatArrayOf( // ambient | diffuse | specular | shininess, -, texture mix, -
		1f, 1f, 1f,1f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f,          1f,   0f
	)

	private var valid = false
	private var texture: IntArray? = null
	private var theme: Theme? = null
	private var hasTexture = false

	init {
		run {
			// 7x7 grid of quads, each index quad starts at vertex i
			var i = 0
			// Seven 1500-unit columns from -5250 to 3750 cover -5250..5250 around the origin;
			// texture coordinates 0..4 with GL_REPEAT tile the image four times per quad.
			var x = -1500 * 7f / 2
			while (x < 1500 * 7f / 2) {
				var z = -1500 * 7f / 2
				while (z < 1500 * 7f / 2) {
					addVertex(x, 0f, z, 0f, 1f, 0f, 0f, 0f)
					addVertex(x + 1500, 0f, z, 0f, 1f, 0f, 4f, 0f)
					addVertex(x + 1500, 0f, z + 1500, 0f, 1f, 0f, 4f, 4f)
					addVertex(x, 0f, z + 1500, 0f, 1f, 0f, 0f, 4f)

					addIndex(i, i + 2, i + 1)
					addIndex(i, i + 3, i + 2)
					i += 4

					z += 1500
				}
				x += 1500
			}
		}
		commit()
	}

	fun applyTheme(theme: Theme) {
		this.theme = theme
		valid = false
	}

	fun invalidateTexture() {
		valid = false
		texture = null
	}

	private fun updateTexture() {
		val theme = this.theme
		invalidateBuffers()
		// No theme gives a transparent black clear and no floor.
		if (theme == null) {
			rgba[0] = 0f
			rgba[1] = 0f
			rgba[2] = 0f
			rgba[3] = 0f

			hasTexture = false
		} else if (theme.isResource) {
			rgba[3] = 1f
			hasTexture = true
			// The texture name is reused across theme changes; only invalidateTexture drops it,
			// which forces a fresh glGenTextures here.
			if (texture == null) {
				texture = IntArray(1).also { glGenTextures(1, it, 0) }
			}
			loadKTXTexture(resources, theme.asset!!, texture!![0], GL_TEXTURE_2D, 0)
		} else {
			theme.getColor(resources, rgba)
			rgba[3] = 1f

			hasTexture = false
		}
		valid = true
	}

	fun render() {
		if (!valid)
			updateTexture()

		glClearColor(rgba[0], rgba[1], rgba[2], rgba[3])
		glClear(GL_COLOR_BUFFER_BIT or GL_DEPTH_BUFFER_BIT)

		if (hasTexture) {
			val texture = this.texture ?: return

			glActiveTexture(GL_TEXTURE0)
			glBindTexture(GL_TEXTURE_2D, texture[0])
			glUniform1i(Shader.mTexture1, 0)

			bindBuffers()

			Shader.setMaterial(material)
			drawElements(GL_TRIANGLES)
		}
	}

	private fun loadKTXTexture(resources: Resources, file: String, texture: Int, target: Int, skipMips: Int) {

		// Texture name 0 is GL's default texture, so it is rejected; any nonzero KTX result is
		// treated as a load failure.
		if (texture == 0)
			throw RuntimeException("texture must not be 0")

		glBindTexture(GL_TEXTURE_2D, texture)

		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR)
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_REPEAT)
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_REPEAT)

		val r = KTX.loadKTXTexture(resources.assets, file, target, skipMips)
		if (r != 0)
			throw RuntimeException("loadKTXTexture returned $r for texture $file")

		glBindTexture(GL_TEXTURE_2D, 0)
	}

	companion object {
	}
}
