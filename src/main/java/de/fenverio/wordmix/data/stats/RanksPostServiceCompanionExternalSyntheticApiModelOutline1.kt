/*
 * Declares an empty class in this package, with no fields or methods.
 */
package de.fenverio.wordmix.data.stats

class RanksPostServiceCompanionExternalSyntheticApiModelOutline1
