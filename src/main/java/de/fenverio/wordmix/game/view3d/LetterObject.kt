/*
 * Animates and draws one letter tile of the board with OpenGL ES 1.1. Observer callbacks
 * (onStarted, onSelected, onCheckedChange, onMoved) only set targets tx/ty/tz, velocities and
 * tilt. execute(timeframe) then steps the current position and spin toward those targets each
 * frame, with y falling under gravity and bouncing, and reports whether anything moved. render and
 * renderShadow read that state, and render rebuilds the letter texture whenever the invalid flag
 * has been set by a face or check change. x/z are tile coordinates shifted by half of 55, so they
 * sit at the tile centre.
 */
package de.fenverio.wordmix.game.view3d

import android.graphics.Bitmap
import android.opengl.GLUtils
import android.util.Log
import de.fenverio.wordmix.game.view.AbsLetterObject
import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterObserver
import de.fenverio.wordmix.theme.Sound
import de.fenverio.wordmix.theme.Theme
import javax.microedition.khronos.opengles.GL11
import kotlin.random.Random

class LetterObject(letter: Letter, theme: Theme, private val renderer: AbsLetterRenderer): AbsLetterObject(letter, theme) {
    /**
     * Target position: tx/tz are letter.x/letter.y plus 27.5, and ty is the rest height, with 0
     * meaning on the ground.
     */
    var tx = 0f
        private set
    private var ty = 0f
    var tz = 0f
        private set

    /**
     * vx and vz are unsigned magnitudes whose direction execute takes from the sign of x - tx. vy
     * is signed, and positive means downward, because execute subtracts it from y.
     */
    private var vx = 0f
    private var vy = 0f
    private var vz = 0f

    // current position
    var x = 0f
        private set
    private var y = 0f
    var z = 0f
        private set

    /**
     * Spin about the vertical axis, eased toward targetRotation at rate vr.
     */
    private var rotation = 0f
    private var targetRotation = 0f
    private var vr = 0f
    // falling rotations
    private var fall_rotation = 0f
    private var fall_rotation_speed = 0f
    private var fall_rotation_x = 0f
    private var fall_rotation_y = 0f
    private var fall_rotation_z = 0f

    private var texture: IntArray? = null

    /**
     * Set when the texture must be rebuilt from the renderer's bitmap on the next render. color is
     * scratch space for premultiplied colours, reused on every translucent frame.
     */
    private var invalid = false
    private val color = FloatArray(4)

    init {
        setLetter(letter)
    }

    override fun setLetter(letter: Letter) {
        super.setLetter(letter)

        invalid = true
        // Snaps the current position to the new target and clears all motion, so a rebound letter
        // appears in place without animating.
        this.tx = letter.x + 55f / 2
        this.x = tx
        this.ty = 0f
        this.y = 0f
        this.tz = letter.y + 55f / 2
        this.z = tz
        this.vz = 0f
        this.vy = 0f
        this.vx = 0f
        setRandomRotation()
        this.rotation = targetRotation
        this.vr = 0f
    }

    fun render(gl: GL11) {
        if (alpha < 0.01f)
            return
        // The upload happens here, inside the draw call, where the GL context is current.
        if (invalid)
            updateTexture(gl)

        val texture = texture ?: return
        gl.glBindTexture(GL11.GL_TEXTURE_2D, texture[0])
        gl.glEnable(GL11.GL_TEXTURE_2D)

        gl.glPushMatrix()
        gl.glTranslatef(x, y + 55f / 2 + 1f, z)
        // GL applies these to the vertices in reverse order: first the Y spin in the letter's own
        // frame, then the fall tilt, then the translation, which lifts the tile half of 55 plus 1
        // above y.
        gl.glRotatef(fall_rotation, fall_rotation_x, fall_rotation_y, fall_rotation_z)
        gl.glRotatef(getRotation(), 0f, 1f, 0f)

        var c = AbsLetterRenderer.getColor(letter)
        // The colour is premultiplied to match the GL_ONE / ONE_MINUS_SRC_ALPHA blend, so alpha
        // 0.5 turns (1,1,1,1) into (0.5,0.5,0.5,0.5). Depth testing is off while drawing, and both
        // states are restored afterwards.
        if (alpha < 0.95f) {
            gl.glEnable(GL11.GL_BLEND)
            gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA)

            color[0] = c[0] * alpha
            color[1] = c[1] * alpha
            color[2] = c[2] * alpha
            color[3] = c[3] * alpha
            c = color

            gl.glDisable(GL11.GL_DEPTH_TEST)
        }

        renderer.render(gl, c)

        if (alpha < 0.95f) {
            gl.glDisable(GL11.GL_BLEND)
            gl.glEnable(GL11.GL_DEPTH_TEST)
        }

        gl.glPopMatrix()

    }

    fun renderShadow(gl: GL11) {
        if (alpha < 0.1f)
            return

        // The shadow slides with height: at y = 100 it moves -24.95 on x and +11.65 on z from the
        // letter, drawn on the ground plane.
        val x = this.x
        val y = this.y
        val z = z + y * 0.1f

        gl.glPushMatrix()
        gl.glTranslatef(x - y * 0.20f - 4.9500003f, 0f, z + 1.65f)
        renderer.renderShadow(gl, letter, false, alpha)
        gl.glPopMatrix()

    }

    @Synchronized
    override fun invalidateTexture(release: Boolean) {
        // Dropping the reference makes updateTexture generate a new texture name instead of
        // reusing the old one.
        if (release)
            texture = null
        invalid = true
    }

    @Synchronized
    private fun updateTexture(gl: GL11) {
        // recreate from source
        var t = texture
        if (t == null) {
            t = IntArray(1)
            gl.glGenTextures(1, t, 0)
        }

        val bitmap = renderer.createTextureBitmap(this)

        gl.glBindTexture(GL11.GL_TEXTURE_2D, t[0])
        // Mipmaps are generated automatically from the level-0 upload below, which the trilinear
        // min filter then samples.
        gl.glTexParameterx(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR_MIPMAP_LINEAR)
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1f)
        gl.glTexParameterx(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR)

        GLUtils.texImage2D(GL11.GL_TEXTURE_2D, 0, bitmap, 0)

        texture = t
        invalid = false
    }

    /**
     * Linked letters always face forward, whatever rotation execute holds.
     */
    fun getRotation(): Float {
        if (letter.isLinked)
            return 0f
        return rotation
    }

    override fun setRandomRotation() {
        // The target spin lies in [-35, 35). vr is set so the spin closes the gap in about 0.45
        // time units; for example, going from 0 to 35 gives vr ≈ 77.8.
        targetRotation = (Math.random().toFloat() * 20f - 10f) * 3.5f
        vr = (targetRotation - rotation) / 0.45f
    }

    /**
     * Advances one step of timeframe and returns true if the rotation, x/z or y moved in this
     * step.
     */
    override fun execute(timeframe: Float): Boolean {
        var result = false

        // vr's sign already points at the target; the spin snaps onto it once it crosses the 0.1
        // band.
        if (rotation > targetRotation + 0.1f) {
            rotation += vr * timeframe
            if (rotation < targetRotation + 0.1f)
                rotation = targetRotation

            result = true
        } else
        if (rotation < targetRotation - 0.1f) {
            rotation += vr * timeframe
            if (rotation > targetRotation - 0.1f)
                rotation = targetRotation

            result = true
        }

        // do we have to move the letter?
        if (x - tx < -0.1f) {
            x += vx * timeframe
            // A speed under 0.1 snaps straight to the target, so onMoved, which zeroes vx, makes
            // the letter jump unless calculateSpeedForFall has set a speed.
            if (x > tx || vx < 0.1f) {
                vx = 0f
                x = tx
            }
            result = true
        } else
        if (x - tx > 0.1f) {
            x -= vx * timeframe
            if (x < tx || vx < 0.1f) {
                x = tx
                vx = 0f
            }
            result = true
        }

        if (z - tz < -0.1f) {
            z += vz * timeframe
            if (z > tz || vz < 0.1f) {
                z = tz
                vz = 0f
            }
            result = true
        } else
        if (z - tz > 0.1f) {
            z -= vz * timeframe
            if (z < tz || vz < 0.1f) {
                z = tz
                vz = 0f
            }
            result = true
        }

        // The letter falls while above its rest height or while any vertical speed remains. A
        // bounce leaves vy negative, so y climbs until gravity turns it around.
        if (y > ty + 0.1f || vy < -0.1f || vy > 0.1f) {
            // in falling state, apply gravity
            val gravity = -3800f
            // gravity is negative, so this adds 3800 per time unit to the downward speed.
            vy -= gravity * timeframe
            y -= vy * timeframe

            // rotation
            fall_rotation += fall_rotation_speed * timeframe

            if (y < ty + 0.1f) {
                // check if we hit the ground
                fall_rotation_speed = 0f
                fall_rotation = 0f
                y = ty

                // Each landing damps the spin and reverses vy: selected letters keep 38% of their
                // speed, others 49–62%.
                vr *= 0.4f

                // drop velocity
                vy = if (observer.selected) {
                    -vy * 0.38f
                } else {
                    -vy * (Math.random().toFloat() * 0.13f + 0.49f)
                }

                // Faster rebounds play louder. Selected letters use 0.8 × speed/400, so speed 400
                // gives 0.8; others use 0.32 × (speed/600)^1.5, so 600 gives 0.32.
                var volume = 0f
                if (observer.selected)
                    volume = 0.8f * (-vy / 400f)
                else
                    volume = 0.32f * Math.pow((-vy / 600.0).toDouble(), 1.5).toFloat()

                // DIE1 plays only on rebounds above 550, and then with probability 0.35; otherwise
                // DIE2 plays.
                theme.playSound(
                    if ((-vy > 550
                            && Math.random() > 0.65)
                    )
                        Sound.DIE1
                    else
                        Sound.DIE2, volume
                )

                // A rebound slower than 250 ends the bouncing and freezes the spin and tilt where
                // they are.
                if (vy > -250) {
                    targetRotation = rotation
                    vr = 0f
                    fall_rotation = 0f
                    fall_rotation_speed = 0f
                    vy = 0f
                }
            }

            result = true
        } else if (y < ty - 0.1f) {
            // rise up to the target height
            y += timeframe * 550f
            fall_rotation_speed = 0f
            fall_rotation = 0f
            // The letter rises at a fixed 550 per time unit, so going from 0 to 57.75 takes about
            // 0.105; on arrival the spin stops at its current angle.
            if (y > ty - 0.1f) {
                targetRotation = rotation
                vr = 0f
                y = ty
            }

            result = true
        }

        return result
    }

    override fun onFaceChanged(observer: LetterObserver, letter: Letter) {
        invalidateTexture()
    }

    override fun onMoved(observer: LetterObserver, letter: Letter, from_x: Float, from_y: Float) {
        // The new target is from_x/from_y plus half a tile; zeroing vx/vz makes execute snap x/z
        // there on the next step.
        tx = from_x + 55f / 2
        tz = from_y + 55f / 2
        vz = 0f
        vx = 0f
    }

    override fun commitPosition() {
        x = tx
        z = tz
        vz = 0f
        vx = 0f
    }

    override fun onLinked(observer: LetterObserver, word: Letter, _chained: Boolean) {
    }

    override fun onSelected(observer: LetterObserver, letter: Letter, selected: Boolean, newFirstSelection: Boolean, hint: Boolean) {
        // The letter lifts to the fixed height, plus up to 50 more when unlinked, and execute
        // raises it at 550. Hint selections take the else path.
        if (selected && !hint) {
            setRandomRotation()
            ty = 57.749996f
            if (!letter.isLinked)
                ty += Math.random().toFloat() * 50f

            vz = 0f
            vx = vz

            fall_rotation_speed = 0f
            fall_rotation = 0f
        } else {
            // Drop back. A letter still in the air gets a starting vy: 400–450 downward if still
            // selected (a hint), otherwise an upward hop of up to 200. calculateSpeedForFall then
            // times the x/z glide and tilt to its landing.
            ty = 0f
            vz = 0f; vx = vz

            if (y > 0.1f) {
                vy = if (selected) Math.random().toFloat() * 50f + 400f else -Math.random().toFloat() * 200f
                calculateSpeedForFall()
            }
            if (newFirstSelection && !selected && !letter.isLinked)
                setRandomRotation()
        }
    }

    override fun onCheckedChange(observer: LetterObserver, letter: Letter, checked: Boolean) {
        if (checked) {
            setRandomRotation()
            ty = 57.749996f
            vy = 0f; vz = 0f ; vx = vz
            fall_rotation_speed = 0f ; fall_rotation = fall_rotation_speed
        } else {
            // Unchecked: with vy zeroed, the letter falls from rest to the ground through
            // execute's gravity branch.
            setRandomRotation()
            ty = 0f
            vy = 0f ; vx = 0f
        }
        invalidateTexture()
    }

    override fun onStarted(observer: LetterObserver, letter: Letter) {
        // Unlinked letters start 137.5–170.5 above the ground with vy in (-600, 50], so most are
        // first thrown upward. Each starts tilted 10–100 degrees about a random axis, and the tilt
        // unwinds by landing.
        if (!letter.isLinked) {
            y = 55f * (Math.random().toFloat() * 0.60f + 2.50f)
            vy = 50f - Random.nextFloat() * 650f

            // calculate fall time
            val gravity = -3800.0
            // The landing time comes from y(t) = y - vy·t - 1900·t², taking the positive root of
            // that quadratic.
            val v0 = -vy / gravity
            val fall_time = (-v0 + Math.sqrt(v0 * v0 - 2 * y / gravity)).toFloat()

            fall_rotation = Math.random().toFloat() * 90f + 10f
            fall_rotation_x = Math.random().toFloat() * 0.50f + 0.01f
            fall_rotation_y = Math.random().toFloat() * 0.50f + 0.01f
            fall_rotation_z = Math.random().toFloat() * 0.50f + 0.01f

            if (Math.random() < 0.5)
                fall_rotation_x *= -1f
            if (Math.random() < 0.5)
                fall_rotation_y *= -1f
            if (Math.random() < 0.5)
                fall_rotation_z *= -1f

            fall_rotation_speed = (-fall_rotation / fall_time)

            setRandomRotation()
        }
    }

    fun setVy(vx: Float, vy: Float, vz: Float) {
        this.vx = vx; this.vy = vy; this.vz = vz
    }

    /**
     * Solves the same landing time as onStarted from the current y and vy, with the ground at 0.
     * It then sets the x/z speeds and tilt rate so all three finish as the letter lands; for
     * example, y = 95 and vy = 0 give t ≈ 0.224, so a 55 move needs vx ≈ 246. If the value under
     * the root isn't positive, the speeds stay unchanged and a warning is logged.
     */
    fun calculateSpeedForFall() {

        val gravity = -3800.0
        val v0 = -vy / gravity
        val sqrt = v0 * v0 - 2 * y / gravity

        if (sqrt > 0) {
            val fall_time = (-v0 + Math.sqrt(sqrt)).toFloat()

            vx = Math.abs((tx - x) / fall_time)
            vz = Math.abs((tz - z) / fall_time)
            fall_rotation_speed = -fall_rotation / fall_time
        } else {
            Log.w(tag, "invalid estimated fall time: vy = $vy, y = $y")
        }

    }

    companion object {
        private val tag = LetterObject::class.java.simpleName
    }

}
