/*
 * Runs a background JobScheduler job that posts ranking statistics through RanksSynchroniser.
 * schedulePostScores registers the job under id 100. When the system starts it, onStartJob logs an
 * analytics event, launches postStats on a main-thread scope and returns true, so the job stays
 * open until jobFinished is called. onStopJob cancels that coroutine, and onDestroy cancels the
 * whole scope.
 */
package de.fenverio.wordmix.data.stats

import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import de.fenverio.wordmix.analytics.Analytics
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@AndroidEntryPoint
class RanksPostService : Hilt_RanksPostService() {
    @Inject
    lateinit var synchroniser: RanksSynchroniser

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var analytics: Analytics

    private val scope = MainScope()
    private var job: Job? = null

    companion object {
        private val tag = RanksPostService::class.java.simpleName

        fun schedulePostScores(context: Context) {
            val scheduler =
                context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as? JobScheduler ?: return

            // Scheduling again with the same id replaces any pending job of this service.
            JobInfo.Builder(100, ComponentName(context, RanksPostService::class.java)).apply {
                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                // Battery-not-low and the network size estimate apply only on API 28 and up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setEstimatedNetworkBytes(0, 3000)
                    setRequiresBatteryNotLow(true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        setExpedited(false)
                    }
                }
                // Not persisted, so a pending job is dropped on reboot.
                setPersisted(false)
                setRequiresCharging(false)
                setRequiresDeviceIdle(true)
            }.also {
                scheduler.schedule(it.build())
            }
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onStartJob(params: JobParameters): Boolean {
        Log.i(tag, "onStartJob")

        analytics.logEvent("ranklist_refresh_background", null)

        job = scope.launch {
            synchroniser.postStats()
            // False asks the system not to reschedule after this run.
            jobFinished(params, false)
            job = null
        }

        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        Log.i(tag, "onStopJob")
        job?.cancel()
        job = null
        // Returning false tells the system not to reschedule the stopped job.
        return false
    }
}
