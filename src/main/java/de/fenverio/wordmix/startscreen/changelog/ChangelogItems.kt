/*
 * Builds the changelog for someone upgrading from oldVersion. Each version whose code is above
 * oldVersion adds a heading with its name, then one row per string in its array resource. Versions
 * appear in the order of the versions array.
 */
package de.fenverio.wordmix.startscreen.changelog

import android.content.Context
import de.fenverio.wordmix.R

class ChangelogItems(
    private val context: Context,
    oldVersion: Int
) : ArrayList<ChangelogItem>() {

    /**
     * Keep this array newest first, because the list follows its order. For example, oldVersion 68
     * gives 2.0.0 and then 1.7.3. Version 1.7.2 is skipped because 68 is not below 68.
     */
    private val versions = arrayOf(
        VersionInfo(113, R.array.whats_new_2_0_0, "2.0.0"),
        VersionInfo(69, R.array.whats_new_1_7_3, "1.7.3"),
        VersionInfo(68, R.array.whats_new_1_7_2, "1.7.2")
    )

    private fun add(version: VersionInfo) {
        add(version.arrayResId, version.name)
    }

    private fun add(arrayResId: Int, heading: String?) {
        val items = context.resources.getStringArray(arrayResId)
        // A version with an empty array adds nothing, so no heading is left without entries under
        // it.
        if (items.isEmpty()) return

        if (heading != null)
            add(Heading(heading))

        for (item in items)
            add(Item(item))
    }

    /**
     * This block runs after versions is initialised, because that property is declared above it.
     */
    init {
        versions
            .filter { oldVersion < it.code }
            .forEach { add(it) }
    }
}
