/*
 * Three word-list variants; StaticDictionaryDB maps each to the tables it searches.
 */
package de.fenverio.wordmix.dictionary.staticdictionary

enum class DictionaryVariant {
    DEFAULT, ALT1, ALT2
}
