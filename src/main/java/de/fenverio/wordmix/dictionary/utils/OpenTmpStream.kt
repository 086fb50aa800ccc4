/*
 * Opens a stream that writes the temporary file from its start.
 */
package de.fenverio.wordmix.dictionary.utils

import java.io.File
import java.io.FileOutputStream

internal suspend fun openTmpStream(tmpFile: File): FileOutputStream {
    return tmpFile.outputStream()
}
