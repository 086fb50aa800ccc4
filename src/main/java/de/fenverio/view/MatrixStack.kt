package de.fenverio.view

import android.opengl.Matrix

/**
 * A stack of 4x4 matrices in one array: the current one starts at m[position]. activate() hands the
 * current matrix to the given callback (e.g. to upload it as the model matrix).
 */
class MatrixStack(private val onActivate: ((MatrixStack) -> Unit)? = null) {
    var m = FloatArray(16 * 8)
        private set
    var position = 0
        private set

    fun identity(): MatrixStack = apply { Matrix.setIdentityM(m, position) }

    fun translate(x: Float, y: Float, z: Float): MatrixStack = apply { Matrix.translateM(m, position, x, y, z) }

    fun rotate(angle: Float, x: Float, y: Float, z: Float): MatrixStack =
        apply { Matrix.rotateM(m, position, angle, x, y, z) }

    fun scale(x: Float, y: Float, z: Float): MatrixStack = apply { Matrix.scaleM(m, position, x, y, z) }

    /** Copies the current matrix one level up; pop() returns to it. */
    fun push() {
        if (position + 32 > m.size) m = m.copyOf(m.size * 2)
        System.arraycopy(m, position, m, position + 16, 16)
        position += 16
    }

    fun pop() {
        check(position > 0) { "MatrixStack: pop without push" }
        position -= 16
    }

    fun activate() {
        onActivate?.invoke(this)
    }

    fun assertEmpty() {
        check(position == 0) { "MatrixStack: ${position / 16} pushes not popped" }
    }
}

/** Runs block on a pushed copy of the current matrix and pops it afterwards. */
inline fun MatrixStack.pushed(block: MatrixStack.() -> Unit) {
    push()
    try {
        block()
    } finally {
        pop()
    }
}
