/*
 * Registers Android backup helpers for the default SharedPreferences file and the app database,
 * and logs a Firebase Analytics event after each backup and restore pass. The helpers must be
 * added in onCreate, before the system calls onBackup or onRestore.
 */
package de.fenverio.wordmix.backup

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.FileBackupHelper
import android.app.backup.SharedPreferencesBackupHelper
import android.os.ParcelFileDescriptor

import com.google.firebase.analytics.FirebaseAnalytics

class WordMixBackupAgent : BackupAgentHelper() {
    // Key used within the BackupAgentHelper to identify the SharedPreferences backup data
    private val PREFS_BACKUP_KEY = "prefs"

    private lateinit var analytics: FirebaseAnalytics

    override fun onCreate() {
        super.onCreate()

        analytics = FirebaseAnalytics.getInstance(this)

        // A helper to back up the default SharedPreferences
        val prefsBackupHelper = SharedPreferencesBackupHelper(
            this,
            "${packageName}_preferences"
        )
        addHelper(PREFS_BACKUP_KEY, prefsBackupHelper)

        // A helper to back up the database file
        val databaseHelper = FileBackupHelper(this, "../databases/wordmix.db")
        addHelper("database", databaseHelper)
    }

    override fun onBackup(oldState: ParcelFileDescriptor, data: BackupDataOutput, newState: ParcelFileDescriptor) {
        super.onBackup(oldState, data, newState)
        // Logged only after the helpers have written their data.
        analytics.logEvent("backup_backup", null)
    }

    override fun onRestore(data: BackupDataInput, appVersionCode: Long, newState: ParcelFileDescriptor) {
        super.onRestore(data, appVersionCode, newState)
        analytics.logEvent("backup_restore", null)
    }
}
