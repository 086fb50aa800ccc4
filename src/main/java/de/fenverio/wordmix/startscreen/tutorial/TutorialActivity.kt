/*
 * Activity subclass with no behaviour of its own.
 */
package de.fenverio.wordmix.startscreen.tutorial

import android.app.Activity

class TutorialActivity : Activity()
