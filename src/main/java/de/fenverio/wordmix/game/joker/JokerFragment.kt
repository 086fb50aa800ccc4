/*
 * A dialog that lets the player choose which face a joker letter should show. newInstance puts the
 * letter id, the current letter and face, and the language type and options into the argument
 * bundle. onCreate rebuilds the Language from those arguments and asks it for the faces available
 * to that letter. onViewCreated fills a grid with those faces formatted for display and checks the
 * current one. A tap hands the raw face and the letter id to the hosting activity, which must
 * implement OnJokerSelectListener, and then closes the dialog.
 */
package de.fenverio.wordmix.game.joker

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.GridView
import de.fenverio.wordmix.R
import de.fenverio.wordmix.language.Language
import de.fenverio.wordmix.language.LanguageOptions
import de.fenverio.wordmix.language.LanguageType
import de.fenverio.wordmix.model.Letter
import de.fenverio.wordmix.utils.MaterialDialogFragment

class JokerFragment : MaterialDialogFragment(R.layout.joker_select_layout), AdapterView.OnItemClickListener {
    private lateinit var language: Language
    private lateinit var faces: List<String>
    private lateinit var face: String
    private var letterId: Int = -1
    private lateinit var adapter: ArrayAdapter<String>

    interface OnJokerSelectListener {
        fun onLetterFaceSelected(letterId: Int, face: String)
    }

    /**
     * The activity is cast on every access, so a host that does not implement the interface fails
     * with ClassCastException when an item is tapped.
     */
    private val listener: OnJokerSelectListener
        get() = activity as OnJokerSelectListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.isCancelable = true

        val args = requireArguments()

        language = Language.from(LanguageType.from(args.getInt("language")), LanguageOptions.from(args.getLong("languageoptions")))

        val letterId = args.getInt("letterid")
        val letter = args.getString("letter") ?: throw IllegalArgumentException("No letter in arguments")
        face = args.getString("face") ?: ""

        // If the language offers no faces for this letter, onCreate returns before faces and
        // letterId are assigned.
        val faces = this.language.getAvailableFaces(letter) ?: return

        this.faces = faces
        this.letterId = letterId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val gv = view.findViewById<GridView>(R.id.letterGrid)
        gv.onItemClickListener = this

        // index is -1 when the current face is not in the list.
        val index = faces.indexOf(face)
        // This local list shadows the field. The adapter shows formatted strings, while the field
        // keeps the raw faces, so onItemClick reports the unformatted face.
        val faces = faces.map(language::formatLetterForDisplay)

        adapter = ArrayAdapter(view.context, R.layout.joker_select_item, faces)
        gv.adapter = adapter
        gv.setItemChecked(index, true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setTitle(R.string.choose_joker)
        dialog.setCanceledOnTouchOutside(true)

        return dialog
    }

    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // position can index the raw list because the adapter's list was mapped one to one from
        // it, in the same order.
        listener.onLetterFaceSelected(letterId, faces[position])
        dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * These bundle keys must match the ones onCreate reads.
         */
        fun newInstance(letter: Letter, language: Language): JokerFragment {
            val fragment = JokerFragment()

            val args = Bundle()
            args.putInt("letterid", letter.id)
            args.putInt("language", language.type.id)
            args.putLong("languageoptions", language.options.asLongValue)
            args.putString("letter", letter.currentLetter)
            args.putString("face", letter.currentFace)
            fragment.arguments = args

            return fragment
        }
    }
}
