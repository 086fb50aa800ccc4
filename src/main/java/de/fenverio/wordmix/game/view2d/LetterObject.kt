/*
 * Draws one letter tile with OpenGL ES and animates it toward its targets. Observer callbacks set
 * a target position, speeds, a small random tilt and a flip angle. `execute(dt)` steps the tilt,
 * the flip and the position toward those targets, and reports whether anything moved. `render`
 * then draws a shadow and the tile face. Face changes only mark the texture invalid, and it is
 * rebuilt inside `render`, where a GL context is current.
 */
package de.fenverio.wordmix.game.view2d

import android.opengl.GLUtils
import android.util.Log
import de.fenverio.wordmix.game.view.AbsLetterObject
import de.fenverio.wordmix.game.view.AbsLetterRenderer
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.model.LetterObserver
import de.fenverio.wordmix.theme.Sound
import de.fenverio.wordmix.theme.Theme
import javax.microedition.khronos.opengles.GL10
import javax.microedition.khronos.opengles.GL11
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random

class LetterObject(letter: Letter, theme: Theme, private val renderer: AbsLetterRenderer): AbsLetterObject(letter, theme) {
    /**
     * Holds the single GL texture name. It stays null until the first `updateTexture`, and again
     * after `invalidateTexture(true)`.
     */
    private var texture: IntArray? = null
    /**
     * Set by setLetter and `invalidateTexture`, and cleared only by `updateTexture`.
     */
    private var invalid = false

    var x = 0f
    var y = 0f
    var vx = 0f
    var vy = 0f

    /**
     * Target centre that `execute` moves x and y toward; it is offset by 27.5 from the letter's
     * coordinates.
     */
    var tx = 0f
    var ty = 0f

    /**
     * `rot` is the flip angle around Z in degrees and decays toward 0. `rotation` is the tilt
     * around Y and eases toward `targetRotation` at speed `vr`.
     */
    private var rot = 0f
    private var vr = 0f
    private var rotation = 0f
    private var targetRotation = 0f
    /**
     * Per-letter speed factor for the flip, so tiles do not flip in lockstep.
     */
    private var rate = 0f

    companion object {
        private val tag = LetterObject::class.java.simpleName
    }

    init {
        setLetter(letter)
    }

    override fun onLinked(observer: LetterObserver, letter: Letter, linked: Boolean) {
    }

    @Synchronized
    override fun setLetter(letter: Letter) {
        super.setLetter(letter)

        invalid = true

        // place at the center of the tile
        tx = letter.x + 27.5f
        x = tx
        ty = letter.y + 27.5f
        y = ty
        vy = 0f
        vx = vy
        rot = 0f

        setRandomRotation()

        // rate in the range of 0.9 - 1.1
        rate = 0.9f + Math.random().toFloat() * 0.2f

        // Starts the tilt 60% of the way to its target and sets vr so the rest takes 0.15 s. For
        // example, a target of 10 gives a rotation of 6 and vr = 4 / 0.15, about 26.7 degrees per
        // second.
        rotation = 0.6f * targetRotation
        vr = (targetRotation - rotation) / 0.15f
    }

    @Synchronized
    fun render(gl: GL11) {
        val selected = observer.selected && !letter.isLinked

        // A flip angle below -270 skips drawing entirely.
        if (rot < -270) return

        gl.glEnable(GL10.GL_TEXTURE_2D)
        gl.glPushMatrix()            /* save the translation matrix */
        gl.glTranslatef(x, 0f, y) /* ...and translate */
        gl.glRotatef(rot, 0f, 0f, 1f) /* the rotation around Z axis */

        // TODO: no idea why this should be offset by 5, but it is
        val o = 5f
        gl.glTranslatef(sin(rot * Math.PI/180f).toFloat() * o,  0f, 0f) /* ...and translate */
        gl.glRotatef(getRotation(), 0f, 1f, 0f)

        if (selected)
            gl.glScalef(1.3f, 1f, 1.3f)

        // determine scaling factor for fake shadow ;-)
        val ss = if (selected) 1.09f else 1.07f
        // The shadow gets its own pushed matrix, moved 1.2 along Z and scaled slightly wider than
        // the face, so the face transform is untouched after the pop.
        gl.glPushMatrix()
        gl.glTranslatef(0f, 0f, 1.2f)
        gl.glScalef(ss, 1f, ss)
        renderer.renderShadow(gl, letter, selected, alpha)
        gl.glPopMatrix()

        // The face texture is rebuilt only once the flip has passed -150.
        if (rot > -150 && invalid)
            updateTexture(gl)

        val textureHandle = texture?.get(0)

        // Nothing is drawn until a face texture exists. While rot is below -90, texture 2 of the
        // renderer is shown instead of the letter face.
        renderer.textures?.let { textures ->
            textures[2]?.let { textureNum ->
                if (textureHandle != null) {
                    if (rot < -90f) {
                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureNum)
                    } else {
                        if (invalid)
                            updateTexture(gl)

                        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle)
                    }

                    renderer.render(gl, letter)
                }
            }
        }

        gl.glPopMatrix()
    }

    @Synchronized
    override fun invalidateTexture(free: Boolean) {
        if (free) texture = null
        invalid = true
    }

    @Synchronized
    private fun updateTexture(gl: GL10) {
        var textureHandle = texture
        if (textureHandle == null) {
            textureHandle = IntArray(1)
            gl.glGenTextures(1, textureHandle, 0)
        }

        val start = System.currentTimeMillis()
        val bitmap = renderer.createTextureBitmap(this)
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textureHandle[0])
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        if (gl is GL11) {
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR_MIPMAP_NEAREST)
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, 1.0f)
        } else {
            gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR)
        }
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE)
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE)
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0)
        val duration = System.currentTimeMillis() - start
        Log.d(tag, "Created texture for ${letter.currentFace} (${duration} ms)")

        texture = textureHandle
        invalid = false
    }

    @Synchronized
    private fun getRotation(): Float {
        // Linked letters are drawn without tilt.
        if (letter.isLinked) return 0f
        return rotation
    }

    @Synchronized
    override fun setRandomRotation() {
        // The target is in [-10, 10) degrees.
        targetRotation = Math.random().toFloat() * 20f - 10f
        vr = (targetRotation - rotation) / 0.15f
    }

    @Synchronized
    override fun execute(dt: Float): Boolean {
        var newHit = false

        // check for rotation animation towards the target rotation
        if (rotation > targetRotation + 0.1f) {
            rotation += vr * dt
            if (rotation < targetRotation + 0.1f)
                rotation = targetRotation
            newHit = true
        } else if (rotation < targetRotation - 0.1f) {
            rotation += vr * dt
            if (rotation > targetRotation - 0.1f)
                rotation = targetRotation
            newHit = true
        }

        var hit = false

        // animate flip rotations, playing a sound when passing +/-140 degrees
        val nr = 280f * rate
        if (rot < -0.1f) {
            if (rot < -140 && rot + nr * dt >= -140)
                hit = true
            rot += nr * dt
            if (rot > -0.1f) rot = 0f
            newHit = true
        }
        if (rot > +0.1f) {
            if (rot > +140 && rot - nr * dt <= +140)
                hit = true
            rot -= nr * dt
            if (rot < +0.1f) rot = 0f
            newHit = true
        }

        if (hit)
            theme.playSound(Sound.CARD, 0.5f)

        // animate movement towards the target position
        if (x - tx < -0.1f) {
            x += vx * dt
            if (x > tx || vx < 0.1f) {
                x = tx
                vx = 0f
            }
            newHit = true
        } else if (x - tx > 0.1f) {
            x -= vx * dt
            if (x < tx || vx < 0.1f) {
                x = tx
                vx = 0f
            }
            newHit = true
        }
        if (y - ty < -0.1f) {
            y += vy * dt
            if (y > ty || vy < 0.1f) {
                y = ty
                vy = 0f
            }
            newHit = true
        } else if (y - ty > 0.1f) {
            y -= vy * dt
            if (y < ty || vy < 0.1f) {
                y = ty
                vy = 0f
            }
            newHit = true
        }

        // True while any of the animations took a step.
        return newHit
    }

    override fun onFaceChanged(observer: LetterObserver, letter: Letter) {
        invalidateTexture()
    }

    override fun onMoved(observer: LetterObserver, letter: Letter, x: Float, y: Float) {
        this.tx = x + 27.5f
        this.ty = y + 27.5f

        // reset speed
        vy = 0f
        vx = vy
    }

    /**
     * Places the tile at its target at once and stops the movement.
     */
    override fun commitPosition() {
        x = tx
        y = ty

        vy = 0f
        vx = 0f
    }

    @Synchronized
    override fun onSelected(observer: LetterObserver, letter: Letter, isSelected: Boolean, wasSelected: Boolean, animate: Boolean) {
        // Selection without animation zeroes the speed, so the move is a jump.
        if (isSelected && !animate) {
            setRandomRotation()

            // no animation: no speed
            vx = 0f
            vy = vx
        } else {
            if (wasSelected && !isSelected && !letter.isLinked)
                setRandomRotation()
            // The speed is chosen so the move takes 0.1 s. A distance of 55 gives a speed of 550
            // per second.
            val v = 0.1f
            vx = abs((tx - x) / v)
            vy = abs((ty - y) / v)
        }
    }

    fun setSpeed(vx: Float, vy: Float) {
        this.vx = vx
        this.vy = vy
    }

    override fun onStarted(observer: LetterObserver, letter: Letter) {
        if (!letter.isLinked) {
            setRandomRotation()

            rot = -160f
            // Starts face-down with rot in (-205, -160]. The flip then decays to 0, passing -150
            // (texture rebuild), -140 (sound) and -90 (face shown).
            rot = -160f - Random.nextFloat() * 45f
            commitPosition()
        }
    }

    override fun onCheckedChange(observer: LetterObserver, letter: Letter, isChecked: Boolean) {
        // A change in the checked state also changes what is drawn on the face, so the texture is
        // rebuilt.
        invalidateTexture()
    }
}
