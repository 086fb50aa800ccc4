/*
 * Draws a unit textured quad in the xz plane, centered on the origin, with a bitmap texture faded
 * by an alpha value. The texture is uploaded lazily on the first renderStar and again after reset,
 * which forgets both the texture and the model's buffers.
 */
package de.fenverio.view.gles20

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.opengl.GLES20.*
import android.opengl.GLUtils
import de.fenverio.view.R

class StarRenderer(
	private val resources: Resources,
	private val textureRes: Int = R.drawable.texture_star) {
	private val model = SimpleModel(4, 6 / 3)
	/**
	 * Same layout as the shader's material uniform. renderStar writes alpha into the ambient slot,
	 * and with material[3].z at 1 the output is alpha times the texel.
	 */
	private val color = floatArrayOf( // ambient | diffuse | specular | shininess, -, texture mix, -
		1f, 1f, 1f,    0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 1f, 0f,          1f,   0f
	)
	private var textures: IntArray? = null

	init {
		model.addVertex(-0.5f, 0f, -0.5f, 0f, 1f, 0f, 0f, 0f)
		model.addVertex(+0.5f, 0f, -0.5f, 0f, 1f, 0f, 1f, 0f)
		model.addVertex(+0.5f, 0f, +0.5f, 0f, 1f, 0f, 1f, 1f)
		model.addVertex(-0.5f, 0f, +0.5f, 0f, 1f, 0f, 0f, 1f)

		model.addIndex(0, 2, 1)
		model.addIndex(0, 3, 2)
		model.commit()
	}

	fun reset() {
		textures = null
		model.invalidateBuffers()
	}

	private fun updateTexture() {
		val textures = this.textures ?: IntArray(1).also {
			glGenTextures(1, it, 0)
			this.textures = it
		}

		val texture = BitmapFactory.decodeResource(resources, textureRes)
		glBindTexture(GL_TEXTURE_2D, textures[0])
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR)
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
		glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
		GLUtils.texImage2D(GL_TEXTURE_2D, 0, texture, 0)
	}

	fun renderStar(alpha: Float) {
		if (textures == null)
			updateTexture()

		val textures = textures ?: return

		color[0] = alpha
		color[1] = alpha
		color[2] = alpha
		color[3] = alpha

		Shader.setMaterial(color)
		glEnable(GL_BLEND)
		// Premultiplied blending: because all four channels are scaled by alpha, the star fades
		// evenly. Blending is disabled afterwards, which overrides the state that Shader.init
		// enabled.
		glBlendFunc(GL_ONE, GL_ONE_MINUS_SRC_ALPHA)

		glBindTexture(GL_TEXTURE_2D, textures[0])

		model.bindBuffers()
		model.drawElements(GL_TRIANGLES)

		glDisable(GL_BLEND)
	}
}
