/*
 * Animated state and drawing of one letter tile. Observer callbacks set target position and tilt,
 * execute moves position, card flip and tilt toward those targets, and render draws the shadow and
 * the tile with a texture uploaded lazily. Methods touching shared state are synchronized so calls
 * from different threads do not interleave.
 */
package de.fenverio.ui.game.view2d.gles20

import android.opengl.GLES20.*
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
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin
import kotlin.random.Random

class LetterObject(
    letter: Letter,
    theme: Theme,
    private val renderer: LetterRenderer
) : AbsLetterObject(letter, theme) {
    /**
     * Set whenever the face texture must be redrawn; cleared by updateTexture.
     */
    private var invalid = false

    /**
     * One GL texture name; null until the first upload or after invalidateTexture(true).
     */
    private var texture: IntArray? = null

    /* randomized animation speed factor: 0.9 .. 1.1 */
    private var rate = 0f
    /**
     * Card-flip angle in degrees about the z axis; execute always moves it toward 0, and below -90
     * the back face is shown.
     */
    private var rot = 0f

    /* letter rotation, in deg */
    private var rotation = 0f

    /* rotation as rendered: linked letters are not rotated */
    @Synchronized
    private fun visibleRotation(): Float {
        return if (letter.isLinked)
            0f
        else
            rotation
    }

    /**
     * Speeds toward tx and ty; zero makes the letter jump on the next execute.
     */
    private var vx = 0f
    private var vy = 0f
    private var tx = 0f
    private var ty = 0f

    /* current letter center position */
    var x = 0f
        private set
    var y = 0f
        private set

    /* target rotation, rotation goes continuously towards targetRotation */
    private var targetRotation = 0f
    private var vr = 0f

    companion object {
        private val tag = LetterObject::class.java.simpleName
    }

    fun getTx(): Float {
        return tx
    }

    fun getTy(): Float {
        return ty
    }

    /**
     * Resets all motion for the new letter: position snaps to its centre, no flip, new speed
     * factor. Tilt starts at 60% of the new target and vr covers the rest in 0.15 s, e.g. target
     * 10 gives rotation 6 and vr about 26.7 deg/s.
     */
    override var letter: Letter
        get() = super.letter
        set(letter) {
        synchronized(this) {
            super.letter = letter
            invalid = true
            tx = letter.x + 27.5f
            x = tx

            ty = letter.y + 27.5f
            y = ty

            vy = 0f
            vx = 0f

            rot = 0f
            setRandomRotation()
            rate = Math.random().toFloat() * 0.2f + 0.9f
            rotation = targetRotation * (0.6f)
            vr = (targetRotation - rotation) / 0.15f
        }
    }

    init {
        this.letter = letter
    }

    @Synchronized
    fun render(m: MatrixStack) {
        // Linked letters are never drawn enlarged.
        val selected = observer.selected && !letter.isLinked

        if (rot < -270) return

        // Upload starts from -150, while the back is still showing, so the face is ready when the
        // card turns past -90.
        if (rot > -150 && invalid) {
            // Texture transfer to GPU is lazy
            updateTexture()
        }

        // change texture in the middle of the animation
        val texture = (if (rot < -90)
            renderer.textures?.get(1)
        else
            this.texture?.get(0)) ?: return

        m.pushed {
            // render letter
            translate(x, 0f, y)
            // The sine term shifts the tile sideways during the flip, up to 5 units at -90.
            rotate(rot, 0f, 0f, 1f)
            translate(5f * sin(rot * PI / 180f).toFloat(), 0f, 0f)
            if (rot < -90) {
                // Turns the tile over so the back texture is not mirrored.
                rotate(180f, 0f, 0f, 1f)
            }

            rotate(visibleRotation(), 0f, 1f, 0f)

            if (selected) {
                m.scale(1.3f, 1f, 1.3f)
            }

            // render shadow
            pushed {
                // The shadow sits slightly below and is drawn a little larger than the tile, more
                // so when it is selected.
                val scaling = if (selected) 1.09f else 1.07f
                translate(0f, 0f, 1.2f)
                scale(scaling, 1f, scaling)
                activate()
                renderer.renderShadow(letter, selected, alpha)
            }

            activate()

            glBindTexture(GL_TEXTURE_2D, texture)
            renderer.render(AbsLetterRenderer.getColor(letter))
        }
    }

    @Synchronized
    override fun invalidateTexture(recreate: Boolean) {
        if (recreate)
            texture = null
        invalid = true
    }

    @Synchronized
    private fun updateTexture() {
        // Reuses the existing texture name so re-uploads do not allocate new names.
        val texture = texture ?: IntArray(1).also {
            glGenTextures(1, it, 0)
        }

        val start = System.currentTimeMillis()

        val bitmap = renderer.createTextureBitmap(this)

        glBindTexture(GL_TEXTURE_2D, texture[0])
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0)
        // Mipmap filtering needs glGenerateMipmap after the upload; clamping avoids bleeding at
        // tile edges.
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE)
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE)
        glGenerateMipmap(GL_TEXTURE_2D)
        glBindTexture(GL_TEXTURE_2D, 0)
        Log.d(tag, "Created texture for ${letter.currentFace} (" + (System.currentTimeMillis() - start) + " ms)")

        this.texture = texture
        invalid = false
    }

    /* true if animation runs */
    @Synchronized
    override fun execute(elapsed: Float): Boolean {
        var result = false

        // Tilt approaches the target at vr and snaps when within 0.1 degrees or past it.
        if (rotation > targetRotation + 0.1f) {
            rotation += vr * elapsed
            if (rotation < targetRotation + 0.1f)
                rotation = targetRotation
            result = true
        } else if (rotation < targetRotation - 0.1f) {
            rotation += vr * elapsed
            if (rotation > targetRotation - 0.1f)
                rotation = targetRotation
            result = true
        }

        // Flip speed is 252 to 308 deg/s, so a flip from -160 takes about 0.57 s at rate 1.
        val v = rate * 280f

        var crossed90 = false
        if (rot < -0.1f) {
            // The sound plays once, in the frame where rot crosses -140 (or +140 from the other
            // side).
            if (rot < -140f && rot + v * elapsed >= -140f)
                crossed90 = true

            rot += v * elapsed
            if (rot > -0.1f)
                rot = 0f
            result = true
        }
        if (rot > +0.1f) {
            if (rot > 140f && rot - v * elapsed <= +140f)
                crossed90 = true

            rot -= v * elapsed
            if (rot < +0.1f)
                rot = 0f
            result = true
        }

        if (crossed90)
            theme.playSound(Sound.CARD, 0.5f)

        if (x - tx < -0.1f) {
            x += vx * elapsed
            // Snaps when it overshoots or when vx is below 0.1, so a zero speed means an instant
            // jump.
            if (x > tx || vx < 0.1f) {
                vx = 0f
                x = tx
            }
            result = true
        } else if (x - tx > 0.1f) {
            x -= vx * elapsed
            if (x < tx || vx < 0.1f) {
                x = tx
                vx = 0f
            }
            result = true
        }

        if (y - ty < -0.1f) {
            y += elapsed * vy
            if (y > ty || vy < 0.1f) {
                y = ty
                vy = 0f
            }
            result = true
        } else if (y - ty > 0.1f) {
            y -= elapsed * vy
            if (y < ty || vy < 0.1f) {
                y = ty
                vy = 0f
            }
            result = true
        }

        return result
    }

    override fun onFaceChanged(observer: LetterObserver, letter: Letter) {
        invalidateTexture()
    }

    override fun onMoved(observer: LetterObserver, letter: Letter, x: Float, y: Float) {
        // Only the target moves; with zero speed the letter snaps there unless onSelected or
        // setSpeed give a speed first.
        tx = x + 27.5f
        ty = y + 27.5f
        vy = 0f
        vx = 0f
    }

    /**
     * Skips the glide by placing the letter at its target at once.
     */
    override fun commitPosition() {
        x = tx
        y = ty
        vy = 0f
        vx = 0f
    }

    @Synchronized
    override fun onSelected(observer: LetterObserver, letter: Letter, isSelected: Boolean, wasSelected: Boolean, isSelectionLinked: Boolean) {
        // A newly selected, unlinked letter gets a fresh tilt and stops where it is.
        if (isSelected && !isSelectionLinked) {
            setRandomRotation()

            /* stop movement on selection */
            vy = 0f
            vx = 0f
        } else {
            if (wasSelected && !isSelected && !letter.isLinked)
                setRandomRotation()

            /* make letter move where it is going to be */
            vx = abs((tx - x) / 0.1f)
            vy = abs((ty - y) / 0.1f)
        }
    }

    override fun onStarted(observer: LetterObserver, letter: Letter) {
        if (!letter.isLinked) {
            setRandomRotation()
            rot = -160f
            // Starts the flip between -160 and -205 degrees, so unlinked letters turn at slightly
            // different times.
            rot = -160f - 45f * Random.nextFloat()
            commitPosition()
        }
    }

    override fun onLinked(observer: LetterObserver, letter: Letter, isLinked: Boolean) {
    }

    /**
     * Assigns a new random base rotation (in degree)
     */
    @Synchronized
    fun setRandomRotation() {
        // Target tilt lies between -10 and 10 degrees, reached in 0.15 s.
        targetRotation = Math.random().toFloat() * 20f - 10f
        vr = (targetRotation - rotation) / 0.15f
    }

    override fun onCheckedChange(observer: LetterObserver, letter: Letter, isChecked: Boolean) {
        invalidateTexture()
    }

    /**
     * Lets a caller set the glide speeds directly, in units per second.
     */
    fun setSpeed(vx: Float, vy: Float) {
        this.vx = vx
        this.vy = vy
    }
}
