// Replacement for Firebase JobDispatcher's JobParameters: the running job as seen by
// JobService.onStartJob/onStopJob, handed back in jobFinished.
package com.firebase.jobdispatcher;

/**
 * Unlike the library's JobParameters, this exposes no getTag().
 */
public final class JobParameters {

    final Job job;
    final int attempt; // 0 for a regular run, n for the n-th retry

    JobParameters(Job job, int attempt) {
        this.job = job;
        this.attempt = attempt;
    }
}
