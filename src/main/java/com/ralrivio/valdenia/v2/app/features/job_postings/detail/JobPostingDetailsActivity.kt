/*
 * Shows one job at a time from a list passed in by the launching intent, and lets the user step
 * through that list with previous and next buttons. start packs the list and the starting index as
 * extras. onCreate reads them and shows the selected job. Each step swaps a job detail fragment
 * into the layout, and the presenter bound to this screen takes no intents.
 */
package com.ralrivio.valdenia.v2.app.features.job_postings.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralrivio.valdenia.v2.R
import com.ralrivio.valdenia.v2.app.base.BaseActivity
import com.ralrivio.valdenia.v2.app.features.job.detail.JobDetailFragment
import com.ralrivio.valdenia.v2.data.model.job.Job
import kotlinx.android.synthetic.main.activity_job_posting_details.*
import org.koin.android.ext.android.inject
import com.hannesdorfmann.mosby3.mvp.MvpView

class JobPostingDetailsActivity : BaseActivity<Any, MvpView, JobPostingDetailsPresenter>() {

    private val presenter by inject<JobPostingDetailsPresenter>()

    private var job: Job? = null
    private var jobs = listOf<Job>()
    private var selectedPosition = 0

    companion object Launcher {
        /**
         * The extra keys written here must match the ones readIntentExtras reads. The list travels
         * as parcelables, so Job has to be Parcelable.
         */
        fun start(context: Context, jobList: ArrayList<Job>, selectedJobPosition: Int) {
            val intent = Intent(context, JobPostingDetailsActivity::class.java)
            intent.putExtra("selectedJobPosition", selectedJobPosition)
            intent.putParcelableArrayListExtra("jobList", jobList)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_job_posting_details)
        readIntentExtras()
        bindClickListeners()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun createPresenter() = presenter

    /**
     * showJob adds every fragment swap to the back stack, so default back handling would step back
     * through earlier jobs. Finishing closes the screen in one press.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun readIntentExtras() {
        // A missing list becomes empty, and a missing position defaults to 0.
        jobs = intent.getParcelableArrayListExtra<Job>("jobList") ?: listOf()
        selectedPosition = intent.getIntExtra("selectedJobPosition", 0)
        showSelectedJob()
        // Runs after showSelectedJob so that job is already set.
        loader.logEvent("SHOW SCHEDULED JOB DETAIL: " + job?.last5DigitJobNo, "1", "")
    }

    private fun bindClickListeners() {
        txtPrevious.setOnClickListener { onPreviousClick() }
        txtNext.setOnClickListener { onNextClick() }
    }

    private fun showSelectedJob() {
        // Indexes jobs directly, so selectedPosition must lie between 0 and jobs.size - 1. The
        // previous and next handlers keep it in that range.
        job = jobs[selectedPosition]
        // The title shows a one-based position. For example, index 0 of 3 jobs passes 1 and 3 to
        // the format string.
        tvJobDetailsTitle.text = String.format(getString(R.string.job_posting_details_title), selectedPosition + 1, jobs.size)
        job?.let { showJob(it) }
    }

    private fun showJob(job: Job) {
        val transaction = supportFragmentManager.beginTransaction()
        // replace swaps out the fragment of the previously shown job in flJobDetails.
        transaction.replace(R.id.flJobDetails, JobDetailFragment.newInstance(job, false))
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun onPreviousClick() {
        // At the first job a previous click does nothing.
        if (selectedPosition > 0) {
            selectedPosition--
            showSelectedJob()
        }
    }

    private fun onNextClick() {
        // At the last job a next click does nothing. With an empty list jobs.size - 1 is -1, so no
        // step happens.
        if (selectedPosition < jobs.size - 1) {
            selectedPosition++
            showSelectedJob()
        }
    }
}
