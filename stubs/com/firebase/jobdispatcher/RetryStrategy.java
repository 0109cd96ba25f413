// Replacement for Firebase JobDispatcher's RetryStrategy: the backoff used when a job asks to be
// rescheduled (jobFinished(params, true), or onStopJob returning true).
package com.firebase.jobdispatcher;

/**
 * There is no DEFAULT_LINEAR here, unlike the library.
 */
public final class RetryStrategy {

    /** 30 s, doubled on each further retry, at most one hour. */
    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy(true, 30, 3600);

    final boolean exponential;
    final int initialBackoff;
    final int maximumBackoff;

    RetryStrategy(boolean exponential, int initialBackoff, int maximumBackoff) {
        this.exponential = exponential;
        this.initialBackoff = initialBackoff;
        this.maximumBackoff = maximumBackoff;
    }

    /** Seconds to wait before retry number attempt (1 for the first retry). */
    int backoffSeconds(int attempt) {
        long backoff = initialBackoff;
        if (exponential) backoff <<= Math.min(attempt - 1, 20);
        else backoff *= attempt;
        return (int) Math.min(backoff, maximumBackoff);
    }
}
