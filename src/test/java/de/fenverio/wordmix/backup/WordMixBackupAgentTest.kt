package de.fenverio.wordmix.backup

import android.app.backup.BackupManager
import de.fenverio.wordmix.startscreen.StartScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.BackupAgentController

/**
 * The manifest's backup agent is created with its helpers, and closing the start screen tells the
 * backup manager that data changed. (Robolectric has no native backup helpers, so the backup data
 * itself isn't written here.)
 */
@RunWith(RobolectricTestRunner::class)
class WordMixBackupAgentTest {
    @Test
    fun closingTheStartScreenReportsChangedDataForTheManifestsAgent() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals(WordMixBackupAgent::class.java.name, app.applicationInfo.backupAgentName)
        BackupAgentController.of(WordMixBackupAgent()).create()

        Robolectric.buildActivity(StartScreenActivity::class.java).setup().pause().stop().destroy()
        assertTrue(shadowOf(BackupManager(app)).isDataChanged)
    }
}
