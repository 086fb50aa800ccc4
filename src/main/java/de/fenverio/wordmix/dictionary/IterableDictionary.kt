/*
 * Adds iteration over the words as strings to Dictionary's word checks.
 */
package de.fenverio.wordmix.dictionary

interface IterableDictionary : Dictionary, Iterable<String>
