/*
 * Runs a background job that synchronises the rank list for this player. The player id and rank
 * name are read from default shared preferences when the service is created. onStartJob then
 * launches the synchronisation in a coroutine on the service's main scope and reports the job
 * finished once it returns. Stopping the job or destroying the service cancels that coroutine, and
 * schedule registers the job with the system under fixed conditions.
 */
package de.fenverio.wordmix.ranks

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class RankListSynchroniseService : JobService() {
    /**
     * Cancelled in onDestroy, which also cancels any synchronisation still running.
     */
    private val scope = MainScope()
    private var myID: Long = 0
    private var myName: String? = null

    private var job: Job? = null

    override fun onCreate() {
        super.onCreate()

        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // A value of -1 marks a missing id, and onStartJob skips the work for any id at or below
        // 0.
        myID = prefs.getLong("gameID", -1)
        myName = prefs.getString("rankName", null)
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Log.i(tag, "onStartJob")

        // Returning false tells the system no work is pending, so jobFinished is not needed on
        // this path.
        if (myID <= 0)
            return false

        FirebaseAnalytics.getInstance(this)
            .logEvent("ranklist_refresh_background", null)

        // Returning true below keeps the job alive until jobFinished is called here, and passing
        // false asks for no retry.
        job = scope.launch(Dispatchers.Main) {
            val sync = RankListSynchroniser(this@RankListSynchroniseService, myID, myName)
            sync.synchronise()
            jobFinished(params, false)
            job = null
        }

        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        Log.i(tag, "onStopJob")
        // Cancelling the coroutine stops the synchronisation before it can reach jobFinished.
        job?.cancel()
        job = null
        // don't reschedule
        return false
    }

    companion object {
        private val tag = RankListSynchroniseService::class.java.simpleName

        fun schedule(context: Context) {
            // Returns silently when the scheduler service is unavailable.
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler ?: return

            val component = ComponentName(context, RankListSynchroniseService::class.java)
            // Because the job id is fixed at 100, scheduling again replaces a pending job with
            // this id rather than adding a second one.
            val job = JobInfo.Builder(100, component)
            job.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED)

            // These calls need API 28; on older versions the job runs without the battery
            // condition and the byte estimate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Estimated download and upload sizes in bytes.
                job.setEstimatedNetworkBytes(150000, 3000)
                job.setRequiresBatteryNotLow(true)
                job.setImportantWhileForeground(false)
            }
            job.setPersisted(false)
            job.setRequiresCharging(false)
            // Combined with the unmetered network requirement, the job waits until the device is
            // idle on such a network, and because it is not persisted it is dropped on reboot.
            job.setRequiresDeviceIdle(true)

            scheduler.schedule(job.build())
        }
    }
}
