/*
 * A dialog that lets the player choose which face a joker letter takes. newInstance packs the
 * letter and language into arguments, and onCreate rebuilds the Language from them and looks up
 * the faces available for the letter. onCreateView shows those faces in a Compose grid with the
 * current face preselected. A grid tap or list item click sends the letter id and the raw face to
 * the host activity, which must implement OnJokerSelectListener, and then closes the dialog.
 */
package de.fenverio.ui.game.joker

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import de.fenverio.ui.game.R
import de.fenverio.wordmix.base.utils.AppTheme
import de.fenverio.wordmix.extensions.getAvailableFaces
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.language.asLongValue
import de.fenverio.wordmix.language.from
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.utils.MaterialDialogFragment

/**
 * this fragment shows the dialog to select Joker letter face
 * for a letter
 */
class JokerFragment : MaterialDialogFragment(), AdapterView.OnItemClickListener {
    private lateinit var language: Language
    private lateinit var face: String
    lateinit var faces: List<String>
    /**
     * Stays -1 until onCreate copies the id from the arguments.
     */
    var letterId = -1

    interface OnJokerSelectListener {
        fun onLetterFaceSelected(letterId: Int, selection: String)
    }

    private fun getListener(): OnJokerSelectListener {
        // Throws if the host activity does not implement the interface or the fragment has no
        // activity.
        return activity as OnJokerSelectListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isCancelable = true

        requireArguments().let { arguments ->
            val type = LanguageTypes.from(arguments.getInt("language"))
            // The options arrive packed into a long by asLongValue in newInstance.
            val options = LanguageOptions(arguments.getLong("languageoptions"))

            language = Language.from(type, options)

            val letterId = arguments.getInt("letterid")
            // A missing letter fails creation at once, while a missing face below only falls back
            // to a default.
            val character = arguments.getString("letter")
                ?: throw IllegalArgumentException("No letter in arguments")

            face = arguments.getString("face") ?: ""
            // When no faces are available, the block returns early and neither faces nor letterId
            // is assigned.
            val faces = language.getAvailableFaces(character) ?: return

            this.faces = faces
            this.letterId = letterId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The local list shadows the field for display only; map keeps the order, so an index
        // picked in the grid also indexes the raw field.
        val faces = faces.map { language.formatLetterForDisplay(it) }
        // the index is looked up in the raw faces, not in the display strings
        val currentIndex = this.faces.indexOf(this.face)
        return ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // rememberSaveable keeps the highlighted index across recreation; it starts at -1
                // when the current face is not in the list.
                var selection by rememberSaveable { mutableStateOf(currentIndex) }
                AppTheme {
                    LetterGrid(faces, 5, selection) { index, _ ->
                        selection = index
                        // The listener gets the raw face, not its display form.
                        getListener().onLetterFaceSelected(letterId, this@JokerFragment.faces[index])
                        dismiss()
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = super.onCreateDialog(savedInstanceState).apply {
        setTitle(R.string.choose_joker)
        setCanceledOnTouchOutside(true)
    }

    /**
     * Same outcome as a grid tap, with position indexing the raw faces.
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        getListener().onLetterFaceSelected(letterId, faces[position])
        dismiss()
    }

    companion object {
        fun newInstance(letter: Letter, language: Language): JokerFragment {
            val fragment = JokerFragment()

            // These keys must match the ones read in onCreate.
            val args = Bundle().apply {
                putInt("letterid", letter.id)
                putInt("language", language.type.id)
                putLong("languageoptions", language.options.asLongValue)
                putString("letter", letter.currentLetter)
                putString("face", letter.currentFace)
            }

            fragment.arguments = args
            return fragment
        }
    }
}
