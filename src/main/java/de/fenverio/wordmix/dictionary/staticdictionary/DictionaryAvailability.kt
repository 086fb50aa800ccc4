/*
 * Declares three availability states for a dictionary; no behaviour is attached here.
 */
package de.fenverio.wordmix.dictionary.staticdictionary

enum class DictionaryAvailability {
    AVAILABLE,
    NEEDS_COPY,
    NEEDS_FETCH
}
