/*
 * Application class whose Hilt annotation makes it the app-wide injection root.
 */
package de.fenverio.wordmix.app

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class App : Hilt_App()
