/*
 * Lists six dictionary states, including fetching, copying, opening and failure.
 */
package de.fenverio.ui.game

enum class DictionaryStatus {
    NEEDS_FETCHING, FETCHING, COPYING, OPENING, OPENED, FAILED
}
