package de.fenverio.view.gles20

import android.opengl.GLES20.*
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * A model of triangles over vertices of position, normal and texture coordinate (8 floats each),
 * kept in buffers and uploaded as GL buffer objects on the first bindBuffers() after commit() or
 * invalidateBuffers() (e.g. after the GL context was recreated).
 */
open class SimpleModel(numVertices: Int, numTriangles: Int) {
	private val vertices: FloatBuffer = ByteBuffer.allocateDirect(numVertices * STRIDE)
		.order(ByteOrder.nativeOrder()).asFloatBuffer()
	private val indices: ShortBuffer = ByteBuffer.allocateDirect(numTriangles * 3 * 2)
		.order(ByteOrder.nativeOrder()).asShortBuffer()
	private val buffers = IntArray(2)
	private var uploaded = false

	fun addVertex(x: Float, y: Float, z: Float, nx: Float, ny: Float, nz: Float, u: Float, v: Float) {
		vertices.put(x).put(y).put(z).put(nx).put(ny).put(nz).put(u).put(v)
	}

	/** Adds the triangle of vertices a, b and c, counted from vertex offset. */
	fun addIndex(offset: Int, a: Int, b: Int, c: Int) {
		indices.put((offset + a).toShort()).put((offset + b).toShort()).put((offset + c).toShort())
	}

	fun addIndex(a: Int, b: Int, c: Int) = addIndex(0, a, b, c)

	/** Ends adding: the buffers are read from the start. */
	fun commit() {
		vertices.flip()
		indices.flip()
		uploaded = false
	}

	fun invalidateBuffers() {
		uploaded = false
	}

	fun bindBuffers() {
		if (!uploaded) {
			glGenBuffers(2, buffers, 0)
			glBindBuffer(GL_ARRAY_BUFFER, buffers[0])
			glBufferData(GL_ARRAY_BUFFER, vertices.limit() * 4, vertices.position(0), GL_STATIC_DRAW)
			glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, buffers[1])
			glBufferData(GL_ELEMENT_ARRAY_BUFFER, indices.limit() * 2, indices.position(0), GL_STATIC_DRAW)
			uploaded = true
		}
		glBindBuffer(GL_ARRAY_BUFFER, buffers[0])
		glBindBuffer(GL_ELEMENT_ARRAY_BUFFER, buffers[1])
		glVertexAttribPointer(Shader.mPositionHandle, 3, GL_FLOAT, false, STRIDE, 0)
		glVertexAttribPointer(Shader.mNormalHandle, 3, GL_FLOAT, false, STRIDE, 12)
		glVertexAttribPointer(Shader.mTextCoordHandle, 2, GL_FLOAT, false, STRIDE, 24)
	}

	fun drawElements(mode: Int) {
		glDrawElements(mode, indices.limit(), GL_UNSIGNED_SHORT, 0)
	}

	private companion object {
		const val STRIDE = 8 * 4
	}
}
