/*
 * Animates and draws one letter tile in the OpenGL ES 2.0 scene. It keeps a current position,
 * target values and per-axis speeds. Letter events (start, move, select, check, face change) only
 * set targets and speeds. execute then moves the tile toward them with gravity, bouncing and
 * rotation, and reports whether anything changed. render and renderShadow draw the tile in its
 * current state, rebuilding its GL texture on the drawing thread when it has been marked invalid;
 * positive vy means downward motion, since execute subtracts vy from y.
 */
package de.fenverio.ui.game.view3d.gles20

import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Log
import de.fenverio.view.AbsLetterObject
import de.fenverio.view.AbsLetterRenderer
import de.fenverio.view.MatrixStack
import de.fenverio.view.pushed
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterObserver
import de.fenverio.wordmix.theme.Sound
import de.fenverio.wordmix.theme.Theme
import kotlin.math.abs
import kotlin.math.pow
import kotlin.random.Random

class LetterObject(
    letter: Letter,
    theme: Theme,
    private val renderer: Letter3DRenderer
) : AbsLetterObject(letter, theme) {

    /**
     * x, y and z are the current world position, with y the height above the ground; tx and tz are
     * the targets that execute moves x and z toward.
     */
    var x = 0f
        private set
    var y = 0f
        private set
    var z = 0f
        private set
    var tx = 0f
        private set
    var tz = 0f
        private set

    private var vx = 0f
    private var vy = 0f
    private var vz = 0f
    /**
     * Set when the texture must be rebuilt; only updateTexture clears it.
     */
    private var invalid: Boolean = false

    /**
     * Single GL texture name, or null until the first upload and after invalidateTexture(true).
     */
    private var texture: IntArray? = null
    /**
     * Resting height: 0 on the ground, raised while selected or checked.
     */
    private var ty = 0f
    private var targetRotation = 0f
    private var rotation = 0f
    private var vr = 0f

    /**
     * Tilt in degrees around the axis (fallRotationX, fallRotationY, fallRotationZ), wound back
     * toward zero at fallRotationSpeed per second during a fall.
     */
    private var fallRotation = 0f
    private var fallRotationX = 0f
    private var fallRotationY = 1f
    private var fallRotationZ = 0f
    private var fallRotationSpeed = 0f

    override fun onStarted(observer: LetterObserver, letter: Letter) {
        // Linked letters keep their place; others start 137.5 to 170.5 above the ground with vy
        // between -600 and 50, mostly an upward toss.
        if (letter.isLinked) {
            return
        }

        // set letter a random position and animate drop down
        y = (Math.random().toFloat() * 0.6f + 2.5f) * 55f
        vy = 50f - Random.nextFloat() * 650f

        // solve -0.5*3000*x^2 - vy*x + y = 0
        val b = -vy / -3000.0
        val c = b * b - 2.0 * y / -3000f
        val sqrt = Math.sqrt(c)
        val fallTime = -b + sqrt
        fallRotation = 10f + Math.random().toFloat() * 90f
        fallRotationX = 0.01f + Math.random().toFloat() * 0.5f
        fallRotationY = 0.01f + Math.random().toFloat() * 0.5f
        fallRotationZ = 0.01f + Math.random().toFloat() * 0.5f
        if (Math.random() < 0.5)
            fallRotationX *= -1
        if (Math.random() < 0.5)
            fallRotationY *= -1
        if (Math.random() < 0.5)
            fallRotationZ *= -1
        // Spreading the tilt over the fall time brings it back to about zero at the first
        // touchdown.
        fallRotationSpeed = -fallRotation / fallTime.toFloat()

        setRandomRotation()
    }

    /**
     * Uses the same fall-time root as onStarted, so x and z reach their targets and the tilt
     * unwinds just as the tile lands. Speeds are stored as magnitudes because execute picks the
     * direction from the sign of the remaining distance. When c is not positive, the speeds are
     * left as they were.
     */
    private fun calculateSpeedForFall() {
        val b = -vy / -3000.0
        val c = b * b - 2.0 * y / -3000f
        if (c > 0) {
            val sqrt = Math.sqrt(c)
            val fallTime = (-b + sqrt).toFloat()
            vx = abs((tx - x) / fallTime)
            vz = abs((tz - z) / fallTime)
            fallRotationSpeed = -fallRotation / fallTime
        } else {
            Log.w(TAG, "invalid estimated fall time: vy = $vy, y = $y")
        }
    }

    /**
     * Assigning a letter puts the tile at rest on the ground at that letter's cell, with no motion
     * pending and a settled random yaw, and flags the texture for rebuilding.
     */
    override var letter: Letter
        get() = super.letter
        set(letter) {
        super.letter = letter
        invalid = true
        x = letter.x + 27.5f
        tx = x
        y = 0f
        ty = 0f
        z = letter.y + 27.5f
        tz = z
        vy = 0f
        vx = 0f
        vz = 0f
        setRandomRotation()
        // Setting rotation to the target cancels the turn animation that setRandomRotation has
        // just started.
        rotation = targetRotation
        vr = 0f
    }

    init {
        // Running the setter here makes every new object start at rest at its letter's position.
        this.letter = letter
    }

    /**
     * Must run on the GL thread, since it may upload the texture; with no texture yet, nothing is
     * drawn.
     */
    fun render(m: MatrixStack) {
        if (invalid)
            updateTexture()

        val texture = texture ?: return
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0])

        m.pushed {
            // The lift places the tile on the ground plane at y = 0; the yaw is applied to the
            // tile first and the fall tilt after it.
            translate(x, y + 27.5f + 1, z)
            rotate(fallRotation, fallRotationX, fallRotationY, fallRotationZ)
            rotate(rot, 0f, 1f, 0f)
            activate()

            val color = AbsLetterRenderer.getColor(letter)
            renderer.render(color)
        }
    }

    fun renderShadow(m: MatrixStack) {
        // Nearly transparent letters cast no shadow.
        if (alpha < 0.1f)
            return

        // calculate the shadow position
        val x2 = x - y * 0.2f - 4.9500003f
        val z2 = z + y * 0.1f + 1.65f

        m.pushed {
            translate(x2, 0f, z2)
            activate()
            renderer.renderShadow(letter, false, alpha)
        }
    }

    /**
     * Synchronized with updateTexture, so a request made during an upload is not cleared by that
     * upload. recreate drops the texture name, so the next upload generates a new one.
     */
    @Synchronized
    override fun invalidateTexture(recreate: Boolean) {
        if (recreate)
            texture = null
        invalid = true
    }

    @Synchronized
    private fun updateTexture() {
        var t = texture
        if (t == null) {
            t = IntArray(1)
            GLES20.glGenTextures(1, t, 0)
        }

        val bitmap = renderer.createTextureBitmap(this)

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, t[0])
        // The minifying filter uses mipmaps, so the glGenerateMipmap call below is needed for the
        // texture to be usable.
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR_MIPMAP_LINEAR
        )
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)

        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        texture = t
        invalid = false
    }

    private val rot: Float
        get() {
            // Linked letters are drawn without yaw.
            return if (!letter.isLinked) {
                rotation
            } else {
                0f
            }
        }

    fun setRandomRotation() {
        // Target yaw lies in [-35, 35) degrees, and vr makes the turn take 0.45 s; for example,
        // turning from 0 to 21 gives vr ≈ 46.7 degrees per second.
        targetRotation = (Math.random().toFloat() * 20 - 10) * 3.5f
        vr = (targetRotation - rotation) / 0.45f
    }

    /**
     * Advances every animation by elapsed seconds and returns true if any value changed. Each
     * quantity snaps to its target once it is within 0.1 or overshoots.
     */
    override fun execute(elapsed: Float): Boolean {
        var dirty = false
        // target rotation animation
        if (rotation > targetRotation + 0.1f) {
            rotation += vr * elapsed
            if (rotation < targetRotation + 0.1f)
                rotation = targetRotation
            dirty = true
        } else if (rotation < targetRotation - 0.1f) {
            rotation += vr * elapsed
            if (rotation > targetRotation - 0.1f)
                rotation = targetRotation
            dirty = true
        }

        // x, z current and target
        if (x - tx < -0.1f) {
            x += vx * elapsed
            // A speed below 0.1 snaps straight to the target, so a move from onMoved alone, which
            // zeroes vx and vz, completes in one step unless a speed is set afterwards.
            if (x > tx || vx < 0.1f) {
                x = tx
                vx = 0f
            }
            dirty = true
        } else if (x - tx > 0.1f) {
            x -= vx * elapsed
            if (x < tx || vx < 0.1f) {
                x = tx
                vx = 0f
            }
            dirty = true
        }

        if (z - tz < -0.1f) {
            z += vz * elapsed
            if (z > tz || vz < 0.1f) {
                z = tz
                vz = 0f
            }
            dirty = true
        } else if (z - tz > 0.1f) {
            z -= vz * elapsed
            if (z < tz || vz < 0.1f) {
                z = tz
                vz = 0f
            }
            dirty = true
        }

        // Runs while the tile is above its resting height or any vertical speed remains, so an
        // upward rebound keeps this branch active after landing.
        if (y > ty + 0.1f || vy < -0.1f || vy > 0.1f) {
            // moving with gravity
            vy -= -3000 * elapsed
            y -= vy * elapsed

            fallRotation += fallRotationSpeed * elapsed
            // Touchdown: the tile snaps to ty, loses its tilt and 60% of its turn speed, and
            // rebounds upward.
            if (y < ty + 0.1f) {
                fallRotation = 0f
                fallRotationSpeed = 0f
                y = ty
                vr *= 0.4f
                // selected letters bounce a bit less
                if (observer.selected) {
                    // Selected tiles keep 38% of their speed on the rebound, others 49% to 62%.
                    vy = -vy * 0.38f
                } else {
                    vy = -vy * (Math.random().toFloat() * 0.13f + 0.49f)
                }

                // Volume grows with the rebound speed; a rebound of 550 gives 0.32·(550/600)^1.5 ≈
                // 0.28 for an unselected tile and 0.8·550/400 = 1.1 for a selected one.
                var volume = if (observer.selected) {
                    0.8f * (-vy / 400f)
                } else {
                    0.32f * (-vy / 600.0).pow(1.5).toFloat()
                }

                // Only rebounds faster than 550 can play DIE1, and then with a 35% chance.
                if (-vy > 550 && Math.random() > 0.65) {
                    theme.playSound(Sound.DIE1, volume)
                } else {
                    theme.playSound(Sound.DIE2, volume)
                }

                // finished bouncing
                if (vy > -250) {
                    targetRotation = rotation
                    fallRotationSpeed = 0f
                    fallRotation = 0f
                    vr = 0f
                    vy = 0f
                }
            }

            dirty = true
        } else if (y < ty - 0.1f) {
            // animate moving up
            y += elapsed * 550
            fallRotationSpeed = 0f
            fallRotation = 0f

            if (y > ty - 0.1f) {
                targetRotation = rotation
                vr = 0f
                y = ty
            }
            dirty = true
        }

        return dirty
    }

    override fun onFaceChanged(observer: LetterObserver, letter: Letter) {
        invalidateTexture()
    }

    override fun onMoved(observer: LetterObserver, letter: Letter, x: Float, y: Float) {
        // The letter's y coordinate maps to the scene's z axis.
        tx = x + 27.5f
        tz = y + 27.5f
        vx = 0f
        vz = 0f
    }

    override fun onLinked(observer: LetterObserver, letter: Letter, isLinked: Boolean) {

    }

    override fun commitPosition() {
        // Jumps straight to the targets, ending any horizontal slide.
        x = tx
        z = tz
        vx = 0f
        vz = 0f
    }

    override fun onSelected(
        observer: LetterObserver,
        letter: Letter,
        isSelected: Boolean,
        wasSelected: Boolean,
        isSelectionLinked: Boolean
    ) {
        // A plain selection lifts the tile to a random height between 57.75 and 107.75, or to
        // exactly 57.75 when the letter is linked; any other change sends the tile back to the
        // ground.
        if (isSelected && !isSelectionLinked) {
            setRandomRotation()

            ty = 57.749996f
            if (!letter.isLinked)
                ty += Math.random().toFloat() * 50
            vx = 0f
            vz = 0f
            fallRotationSpeed = 0f
            fallRotation = 0f
        } else {
            ty = 0f
            vx = 0f
            vz = 0f
            // on unselect or linked, fall to the ground
            if (y > 0.1f) {
                // when unselected, start with a very small "bounce" into negative
                val random = Math.random()
                // While still selected (a linked selection), the tile is thrown down at 400 to
                // 450; after a deselection it first rises at up to 200 before gravity takes over.
                vy = if (isSelected) {
                    random.toFloat() * 50f + 400f
                } else {
                    200f * -random.toFloat()
                }

                // Gives x and z speeds that finish the slide at touchdown.
                calculateSpeedForFall()
            }

            // Only a deselected, unlinked tile picks a new yaw.
            if (wasSelected && !isSelected && !letter.isLinked) {
                setRandomRotation()
            }
        }
    }

    override fun onCheckedChange(observer: LetterObserver, letter: Letter, isChecked: Boolean) {
        // Checking lifts the tile to 57.75 and holds it still, while unchecking drops its target
        // to the ground; in both cases the texture is rebuilt on the next render.
        if (isChecked) {
            setRandomRotation()

            ty = 57.749996f
            vy = 0f
            vx = 0f
            vz = 0f
            fallRotationSpeed = 0f
            fallRotation = 0f
        } else {
            setRandomRotation()

            ty = 0f
            vy = 0f
            vx = 0f
        }
        invalidateTexture()
    }

    /**
     * Sets all three speeds directly; a positive vy points downward.
     */
    fun setVy(vx: Float, vy: Float, vz: Float) {
        this.vx = vx
        this.vy = vy
        this.vz = vz
    }

    companion object {
        private val TAG = LetterObject::class.java.simpleName
    }
}
