/*
 * Inflates a label into the container and keeps it positioned beside an anchor view, either below
 * it or to its left. show() sets a flag and requests an anchor layout, which triggers
 * onLayoutChange. That callback converts the anchor's bounds into container coordinates, sets the
 * label's translation, then fades and slides it in after a delay. hide() makes the label invisible
 * and clears the flag. Clicks on the label are passed on to the anchor.
 */
package de.fenverio.ui.game

import android.app.Activity
import android.content.res.Resources
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import de.fenverio.ui.game.databinding.FloatingMenuItemBinding

/**
 * A label that always shows anchored to <code>anchor</code>
 * in a RelativeLayout <code>container</code>.
 */
class FloatingMenuLabel(activity: Activity, private val container: ViewGroup, private val anchor: View, private val gravity: Int, private val isProFeature: Boolean) : View.OnLayoutChangeListener {
    /**
     * The label starts invisible. Its elevation is 8 dp converted to pixels, so it draws above
     * lower siblings.
     */
    private val binding = FloatingMenuItemBinding.inflate(activity.layoutInflater, container, false).apply {
        root.visibility = View.INVISIBLE
        root.left = 200
        root.elevation = 8 * container.resources.displayMetrics.density
        if (isProFeature) {
            text.alpha = 0.65f
        }
    }

    private var isShown = false

    init {
        anchor.addOnLayoutChangeListener(this)
        container.addView(binding.root, RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        ))
        // Tapping the label acts as a tap on the anchor.
        binding.root.setOnClickListener { anchor.callOnClick() }
    }

    fun setText(text: String) {
        binding.text.text = text
    }

    fun show() {
        // Repeated show calls do nothing until hide runs.
        if (isShown) return
        isShown = true

        binding.root.apply {
            // Alpha is reset to 0 so the alpha check in onLayoutChange lets the positioning run
            // again.
            alpha = 0f
            visibility = View.VISIBLE
        }
        // forces onLayoutChange to be called, explicitly when shown
        anchor.requestLayout()
    }

    private fun dpToPx(dp: Float): Float {
        return dp * anchor.resources.displayMetrics.density
    }

    private fun Resources.getLong(@androidx.annotation.IntegerRes id: Int): Long {
        return getInteger(id).toLong()
    }

    override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        if (!isShown) return
        // Once the label is past half opacity, later layouts no longer move it or restart its
        // animation.
        if (binding.root.alpha > 0.5f) return

        val resources = v.resources

        val rect = Rect()
        anchor.getDrawingRect(rect)
        // The anchor's bounds are converted into container coordinates.
        container.offsetDescendantRectToMyCoords(anchor, rect)

        val paddingLeft = container.paddingLeft
        val paddingTop = container.paddingTop

        // The label's layout origin lies inside the container padding, so the padding is taken off
        // to get a translation.
        val targetX = rect.left - paddingLeft
        val targetY = rect.top - paddingTop

        val anchorWidth = anchor.width
        val anchorHeight = anchor.height

        val labelWidth = binding.root.width
        val labelHeight = binding.root.height

        when (gravity) {
            Gravity.BOTTOM -> {
                // label is placed below anchor
                var x = targetX + (anchorWidth - labelWidth) / 2f
                // The label is kept from going past the left edge. For example, targetX 10, an
                // anchor 40 wide and a label 100 wide give -20, which is clamped to 0.
                if (x < 0f) x = 0f
                binding.root.translationX = x
                // The label starts 12 dp above the anchor's bottom. The later 12 dp downward slide
                // ends it at that bottom edge.
                binding.root.translationY = targetY + anchorHeight - dpToPx(12f)
            }
            else -> {
                // label is placed left of anchor
                binding.root.translationX = targetX - labelWidth.toFloat()
                // The label's right edge meets the anchor's left edge, and the label is centred
                // vertically. Only Gravity.LEFT gets a horizontal slide later, so other gravities
                // show the label without moving it.
                binding.root.translationY = targetY + (anchorHeight - labelHeight) / 2f
            }
        }

        binding.root.postOnAnimation {
            // The label may have been hidden before this frame ran.
            if (!isShown) return@postOnAnimation

            val xMove = if (gravity == Gravity.LEFT) -dpToPx(12f) else 0f
            val yMove = if (gravity == Gravity.BOTTOM) dpToPx(12f) else 0f

            with(binding.root) {
                alpha = 0f
                visibility = View.VISIBLE
                val startDelay = 1000L

                // The label waits 1 s, then fades to partial opacity over the platform's long
                // animation time. Pro-feature labels are fainter.
                animate()
                    .setDuration(resources.getLong(android.R.integer.config_longAnimTime))
                    .setStartDelay(startDelay)
                    .alpha(if (isProFeature) 0.75f else 0.85f)
                    .translationXBy(xMove)
                    .translationYBy(yMove)
                    .start()
            }
        }
    }

    fun hide() {
        if (!isShown) return
        // Position and alpha are left as they are. The next show resets alpha to 0 before
        // positioning.
        binding.root.visibility = View.INVISIBLE
        isShown = false
    }
}
