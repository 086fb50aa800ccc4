/*
 * Removes the given temporary file; the delete result is not returned.
 */
package de.fenverio.wordmix.dictionary.utils

import java.io.File

internal suspend fun deleteTmpFile(tmpFile: File) {
    tmpFile.delete()
}
