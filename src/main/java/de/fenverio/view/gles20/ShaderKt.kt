/*
 * Throws, naming the code, the GLU description and the optional context, whenever glGetError
 * reports an error.
 */
@file:JvmName("ShaderKt")

package de.fenverio.view.gles20

import android.opengl.GLES20
import android.opengl.GLU

fun glCheckError(context: Any?) {
	val r = GLES20.glGetError()

	if (r != 0)
		throw RuntimeException("glGetError returned $r: ${GLU.gluErrorString(r)}${if (context != null) " ($context)" else ""}")
}
