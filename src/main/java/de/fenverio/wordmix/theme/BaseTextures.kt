/*
 * Supplies the fixed catalogue of tiled texture themes. Each entry pairs a localized label
 * resource, a preview drawable resource and an asset base name, which Texture turns into a path
 * under textures/ ending in .ktx. The list is built once per instance, and getAllThemes returns
 * that same list whatever context is passed. ThemeManager adds these entries, in this order, both
 * to its full list (after the random entry) and to the pool that randomTheme draws from.
 */
package de.fenverio.wordmix.theme

import android.content.Context
import androidx.annotation.Keep
import de.fenverio.wordmix.R

/**
 * The annotation stops code shrinking from removing or renaming this class.
 */
@Keep
class BaseTextures : ThemeProvider {
    /**
     * The third argument also becomes the theme's name, so renaming an asset changes what getTheme
     * matches. Label, preview and asset names do not always share a stem (theme_wood goes with
     * texture_wood_fine), so each triple must be kept together by hand.
     */
    private val themes: List<Theme> = listOf(
        Texture(
            R.string.theme_blue_concrete,
            R.drawable.texture_blue_concrete_preview,
            "texture_blue_concrete"
        ),
        Texture(
            R.string.theme_coloured_glass,
            R.drawable.texture_coloured_glass_preview,
            "texture_coloured_glass"
        ),
        Texture(
            R.string.theme_orange_glass,
            R.drawable.texture_orange_glass_preview,
            "texture_orange_glass"
        ),
        Texture(
            R.string.theme_glassy_blue,
            R.drawable.texture_glassy_blue_preview,
            "texture_glassy_blue"
        ),
        Texture(
            R.string.theme_brown_rock,
            R.drawable.texture_brown_rock_preview,
            "texture_brown_rock"
        ),
        Texture(
            R.string.theme_gray_bricks,
            R.drawable.texture_gray_bricks_preview,
            "texture_gray_bricks"
        ),
        Texture(
            R.string.theme_wood,
            R.drawable.texture_wood_fine_preview,
            "texture_wood_fine"
        ),
        Texture(
            R.string.theme_carpet_blue,
            R.drawable.texture_carpet_blue_preview,
            "texture_carpet_blue"
        ),
        Texture(
            R.string.theme_sand,
            R.drawable.texture_sahara_preview,
            "texture_sahara"
        ),
        Texture(
            R.string.theme_leaves,
            R.drawable.texture_green_leaves_preview,
            "texture_green_leaves"
        ),
        Texture(
            R.string.theme_bricks,
            R.drawable.texture_bricks_preview,
            "texture_bricks"
        ),
        Texture(
            R.string.theme_waterdrops,
            R.drawable.texture_waterdrops_preview,
            "texture_waterdrops"
        ),
        Texture(
            R.string.theme_gold_bark,
            R.drawable.texture_gold_bark_preview,
            "texture_gold_bark"
        ),
        Texture(
            R.string.theme_jute,
            R.drawable.texture_jute_preview,
            "texture_jute"
        ),
        Texture(
            R.string.theme_ice,
            R.drawable.texture_ice_preview,
            "texture_ice"
        )
    )

    /**
     * Returns the stored list itself rather than a new collection; the context is not read.
     */
    override fun getAllThemes(context: Context): Collection<Theme> {
        return themes
    }
}
