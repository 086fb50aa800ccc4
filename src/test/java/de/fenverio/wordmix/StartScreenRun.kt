/*
 * Runs as a test but serves to start the app and record what its first screen shows. It asks the
 * package manager for the launch intent, loads the named activity class by reflection and starts
 * it through setup, so the manifest decides what opens. After three seconds of looper time the
 * decor view is drawn into a bitmap; native graphics mode is what gives it real pixels. printTexts
 * then walks the view tree.
 */
package de.fenverio.wordmix

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start command (see README, "Start"): opens the program as a user does, the App of the
 * manifest and then its launcher activity, saves a screenshot to target/start-screen.png and prints
 * the texts shown and the options menu.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartScreenRun {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        // Fails here if the manifest declares no launcher.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("App: ${app.javaClass.name}, launcher: ${launch.component?.className}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, Intent(launch)).setup().get()
        // lets the coin icon fade in
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val root = activity.window.decorView
        // The decor view has its size once setup has laid it out.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The path is relative to the working directory of the test run.
        val png = File("target/start-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${png.absolutePath}")

        println("Title: ${activity.title}")
        printTexts(root)
        val menu = MenuBuilder(activity)
        // The activity fills a plain MenuBuilder through its own create and prepare callbacks;
        // only visible items are printed.
        activity.onCreateOptionsMenu(menu)
        activity.onPrepareOptionsMenu(menu)
        for (i in 0 until menu.size()) menu.getItem(i).takeIf { it.isVisible }?.let { println("Menu: ${it.title}") }
    }

    private fun printTexts(v: View) {
        // isShown is false if this view or any ancestor is hidden, so hidden subtrees are skipped
        // whole.
        if (!v.isShown) return
        // Buttons are TextViews too and print here, with disabled ones marked.
        if (v is TextView && v.text.isNotEmpty()) println("${v.javaClass.simpleName}: ${v.text}${if (v.isEnabled) "" else " (disabled)"}")
        // Leaves that are neither groups nor TextViews are printed by class name only.
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
        else if (v !is TextView) println("${v.javaClass.simpleName} shown")
    }
}
