/*
 * Keeps a fixed-tilt perspective camera over the board plane and maps touches back to model
 * coordinates. setProjectionMatrix derives a base distance from the screen, updateViewMatrix
 * combines it with zoom, tilt and center, and execute eases the center toward the target from
 * setPosition. viewMatrix also serves as the lock for its own rebuilds and reads.
 */
package de.fenverio.view.gles20

import android.opengl.GLES20.glViewport
import android.opengl.GLU.gluUnProject
import android.opengl.Matrix.perspectiveM
import android.opengl.Matrix.setIdentityM
import de.fenverio.view.Executable
import de.fenverio.view.MatrixStack
import de.fenverio.wordmix.model.Point
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.tan
import kotlin.ranges.coerceAtMost

class Camera(private val angleX: Float, private var zoom: Float) : Executable {
	private var angleY = 0f

	private var fixedZoom = 0f

	private val viewport = IntArray(4)
	private val outputFar = FloatArray(4)
	private val outputNear = FloatArray(4)
	val projectionMatrix = FloatArray(16)
	val viewMatrix = MatrixStack()

	var centerX = 0f
		private set
	var centerY = 0f
		private set

	private var targetX = 0f
	private var targetY = 0f


	fun setPosition(cx: Float, cy: Float, animate: Boolean) {
		this.targetX = cx
		this.targetY = cy
		if (!animate) {
			centerX = cx
			centerY = cy
			updateViewMatrix()
		}
	}

	fun setZoom(zoom: Float) {
		this.zoom = zoom
		updateViewMatrix()
	}

	/**
	 * A larger zoom shortens the -fixedZoom/zoom push-back, which moves the camera closer.
	 */
	private fun updateViewMatrix() {
		synchronized(viewMatrix) {
			viewMatrix.identity()
				.translate(0f, 0f, -fixedZoom / zoom)
				.rotate(angleX, 1f, 0f, 0f)
				.rotate(angleY, 0f, 1f, 0f)
				.translate(centerX, 0f, centerY)
		}
	}

	@Synchronized
	fun setProjectionMatrix(width: Int, height: Int, density: Float) = synchronized(viewMatrix) {
		glViewport(0, 0, width, height)
		viewport[0] = 0
		viewport[1] = 0
		viewport[2] = width
		viewport[3] = height
		setIdentityM(projectionMatrix, 0)
		val ratio = width.toFloat() / height.toFloat()
		val fov = 27f

		// Picks the distance that fits width and height with a 5% margin and takes the larger. For
		// 1080x1920, zW ≈ 1080/0.95/tan(15.19°) ≈ 4189 and zH ≈ 1920/0.95/tan(27°) ≈ 3967, so
		// fixedZoom ≈ 4189, or ≈1396 at density 3.
		val zW = width.toFloat() / 0.95f / tan(fov * ratio / 180f * PI.toFloat())
		val zH = height.toFloat() / 0.95f / tan(fov / 180f * PI.toFloat())

		fixedZoom = if (zW > zH) zW else zH
		fixedZoom /= density

		perspectiveM(projectionMatrix, 0, fov, ratio, 180f, 8000f)
		updateViewMatrix()
	}

	fun windowToModel(point: Point): Point {
		synchronized(viewMatrix) {

			val vm = viewMatrix.m

			// Window y is flipped because the GL viewport origin is bottom-left; depths 0 and 1
			// give points on the near and far planes.
			gluUnProject(
				point.x, viewport[3] - point.y, 0f,
				vm, 0,
				projectionMatrix, 0,
				viewport, 0,
				outputNear, 0
			)


			gluUnProject(
				point.x, viewport[3] - point.y, 1f,
				vm, 0,
				projectionMatrix, 0,
				viewport, 0,
				outputFar, 0
			)
		}

		// we want to search the point where the ray intersects the y=33 model level
		val ex = outputFar[0] / outputFar[3]
		val ey = outputFar[1] / outputFar[3]
		val ez = outputFar[2] / outputFar[3]

		val ax = outputNear[0] / outputNear[3]
		val ay = outputNear[1] / outputNear[3]
		val az = outputNear[2] / outputNear[3]

		// l = { e + (a - e) * u | u element R}
		// => solve for l(u)_y = 33

		// l(u)_y = e_y + ( a_y - e_y ) * u = 33
		// u = ( 33 - e_y ) / ( a_y - e_y )
		val u = (33f - ey) / (ay - ey)

		// If the ray is parallel to the plane, ay - ey above is zero, and float division then
		// yields infinite or NaN coordinates instead of throwing.
		var px: Float
		var pz: Float

		// px = e_x + (a_x - e_x) * u
		// pz = e_z + (a_z - e_z) * u
		px = ex + (ax - ex) * u
		pz = ez + (az - ez) * u

		return Point(px, pz)
	}

	override fun execute(elapsed: Float): Boolean {
		var changed = false
		// Movement stops within 10 units of the target, with no snap to it. Speed grows with
		// distance and is capped: d = 20 gives 0.35*20^1.8 ≈ 77, plus 10 ≈ 87 units per elapsed
		// unit, while d = 100 hits the 650 cap, giving 660.
		if (abs(targetX - centerX) > 10) {
			val d = abs(targetX - centerX)
			val v = 0.35f * d.pow(1.8f)
			var s = v.coerceAtMost(65f * 10)
			s += 10f
			centerX += s * elapsed * sign(targetX - centerX)
			changed = true
		}

		if (abs(targetY - centerY) > 10) {
			val d = abs(targetY - centerY)
			val v = 0.30f * d.pow(1.75f)
			// max speed of 500 u/s
			var s = v.coerceAtMost(50f * 10)
			// minimum speed of 10u/s
			s += 10f
			centerY += s * elapsed * sign(targetY - centerY)
			changed = true
		}
		if (changed) {
			updateViewMatrix()
		}
		return changed
	}

}
