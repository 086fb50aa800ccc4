/*
 * A tiled image theme whose asset base name serves as its lookup name and as its
 * textures/<name>.ktx asset path; its preview comes from resources.
 */
package de.fenverio.wordmix.theme

internal class Texture(
    label: Int,
    preview: Int,
    private val assetName: String, // texture name
    private val ratio_: Float = 1f // ratio
) : BaseTheme(label, preview) {
    override val asset: String
        get() = "textures/$assetName.ktx"

    override val name: String
        get() = assetName

    override val isResource: Boolean
        get() = true
}
