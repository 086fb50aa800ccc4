/*
 * Shows the user's custom words as a settings screen with one checkbox row per word and language,
 * and passes the clear, add, upload and toggle actions to the view model. Once the view exists,
 * each emission of the view model's word list updates the rows in place: rows with matching keys
 * are reused, new ones are added and stale ones are removed. A separate progress flag shows or
 * hides a spinner dialog that is built on first use and dismissed with the view.
 */
package de.fenverio.wordmix.settings

import android.app.ProgressDialog
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.viewModels
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.R
import de.fenverio.wordmix.customdict.db.CustomWord
import de.fenverio.wordmix.language.LanguageTypes
import de.fenverio.wordmix.utils.MaterialProgressDialog

@Keep
@AndroidEntryPoint
class CustomWordsFragment : Hilt_CustomWordsFragment() {

    private val viewModel: CustomWordsFragmentViewModel by viewModels()
    /**
     * Built on first access with requireContext, so it must only be touched while the fragment is
     * attached.
     */
    private val progressDialog by lazy {
        MaterialProgressDialog(requireContext()).apply {
            setMessage(context.getString(R.string.upload_custom_words_text))
            isIndeterminate = true
            setProgressStyle(ProgressDialog.STYLE_SPINNER)
            setCancelable(true)
            setOnCancelListener { dismiss() }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_custom_words, rootKey)
        findPreference<Preference>("custom_words_clear")?.setOnPreferenceClickListener {
            onClearCustomWordsClick()
        }
        findPreference<Preference>("custom_words_upload")?.setOnPreferenceClickListener {
            onUploadCustomWordsClick()
        }
        // The typed text goes to the view model as a valid word, and the listener's false result
        // stops the preference from storing it.
        findPreference<Preference>("custom_words_add")?.setOnPreferenceChangeListener { _, word ->
            onAddCustomWordClick(word as String)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.customWords.observe(viewLifecycleOwner) {
            populateCustomWords(it)
        }
        viewModel.progress.observe(viewLifecycleOwner) { active ->
            if (active) {
                progressDialog.show()
            } else {
                // Hiding rather than dismissing keeps the same dialog ready for the next show
                // call.
                progressDialog.hide()
            }
        }
    }

    override fun onDestroyView() {
        // Dismissed before super so the dialog does not outlive the view it was shown over.
        progressDialog.dismiss()
        super.onDestroyView()
    }

    private fun populateCustomWords(customWords: List<CustomWord>) {
        // Emissions that arrive while the fragment has no view are dropped.
        if (view == null) return

        val context = context ?: return
        val root = findPreference<Preference>("custom_words_list") as? PreferenceCategory ?: return
        // Counts only words that are valid and not reported, because upload is enabled only when
        // at least one exists.
        var valid = 0
        val keys = mutableSetOf<String>()

        customWords.forEach {
            var language = LanguageTypes.from(it.language).getFullName(context)
            if (it.reported) {
                language += " (${getString(R.string.prefs_custom_words_reported)})"
            }
            if (it.valid && !it.reported) valid++

            val key = "word_${it.word}_lang_${it.language}"
            keys += key
            // An existing row with this key is reused, so each emission updates rows instead of
            // rebuilding the whole list.
            val item = root.findPreference<CheckBoxPreference>(key) ?: CheckBoxPreference(context).apply {
                this.key = key
                root.addPreference(this)
            }
            item.apply {
                title = it.word
                isChecked = it.valid
                summary = language
                isIconSpaceReserved = false
                // The word is read back from the row title, and returning true lets the checkbox
                // show the new state.
                setOnPreferenceChangeListener { preference, newValue ->
                    val word = preference.title.toString()
                    viewModel.setValidWord(word, newValue as Boolean)
                    true
                }
                // Rows are disabled while the allow_custom_words preference is off.
                dependency = "allow_custom_words"
            }
        }

        // Rows of words that are no longer in the list are removed.
        (root.preferenceCount - 1 downTo 0).map { root.getPreference(it) }
            .filter { it.key?.startsWith("word_") == true && it.key !in keys }
            .forEach { root.removePreference(it) }

        // Clear needs at least one word; upload needs the valid count from the loop above.
        findPreference<Preference>("custom_words_clear")?.isEnabled = customWords.isNotEmpty()
        findPreference<Preference>("custom_words_upload")?.isEnabled = (valid > 0)
    }

    private fun onClearCustomWordsClick(): Boolean {
        viewModel.deleteAllWords()
        return true
    }

    private fun onAddCustomWordClick(word: String): Boolean {
        viewModel.setValidWord(word, true)
        return false
    }

    private fun onUploadCustomWordsClick(): Boolean {
        val context = requireContext()
        // Upload runs only after the user confirms with OK, and cancel just closes the dialog.
        MaterialAlertDialogBuilder(context)
            .setMessage(R.string.upload_custom_words_question)
            .setTitle(R.string.prefs_upload_custom_words)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.uploadCustomWords()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        return true
    }
}
