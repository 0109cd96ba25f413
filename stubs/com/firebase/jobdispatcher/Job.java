// Replacement for Firebase JobDispatcher's Job and Job.Builder: what to run (a JobService), under
// which tag, when, and whether it repeats. A job travels to its service as Intent extras.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class Job {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    private static final String EXTRA = "com.firebase.jobdispatcher.";

    final Class<? extends JobService> service;
    final String tag;
    final boolean recurring;
    final Trigger trigger;
    final boolean replaceCurrent;
    final RetryStrategy retryStrategy;

    private Job(Class<? extends JobService> service, String tag, boolean recurring, Trigger trigger,
                boolean replaceCurrent, RetryStrategy retryStrategy) {
        this.service = service;
        this.tag = tag;
        this.recurring = recurring;
        this.trigger = trigger;
        this.replaceCurrent = replaceCurrent;
        this.retryStrategy = retryStrategy;
    }

    /**
     * The Intent that starts the job's service. Its action, component and data (which holds the
     * tag) make one PendingIntent identity per tag; the extras carry the rest of the job and the
     * retry count (0 for a regular run).
     */
    Intent toIntent(Context context, int attempt) {
        return new Intent(ACTION_EXECUTE)
                .setClass(context, service)
                .setData(Uri.fromParts("job", tag, null))
                .putExtra(EXTRA + "tag", tag)
                .putExtra(EXTRA + "recurring", recurring)
                .putExtra(EXTRA + "windowStart", trigger.windowStart)
                .putExtra(EXTRA + "windowEnd", trigger.windowEnd)
                .putExtra(EXTRA + "replaceCurrent", replaceCurrent)
                .putExtra(EXTRA + "exponential", retryStrategy.exponential)
                .putExtra(EXTRA + "initialBackoff", retryStrategy.initialBackoff)
                .putExtra(EXTRA + "maximumBackoff", retryStrategy.maximumBackoff)
                .putExtra(EXTRA + "attempt", attempt);
    }

    static Job fromIntent(Intent intent, Class<? extends JobService> service) {
        return new Job(service,
                intent.getStringExtra(EXTRA + "tag"),
                intent.getBooleanExtra(EXTRA + "recurring", false),
                Trigger.executionWindow(intent.getIntExtra(EXTRA + "windowStart", 0),
                        intent.getIntExtra(EXTRA + "windowEnd", 0)),
                intent.getBooleanExtra(EXTRA + "replaceCurrent", false),
                new RetryStrategy(intent.getBooleanExtra(EXTRA + "exponential", true),
                        intent.getIntExtra(EXTRA + "initialBackoff", 30),
                        intent.getIntExtra(EXTRA + "maximumBackoff", 3600)));
    }

    static int attemptOf(Intent intent) {
        return intent.getIntExtra(EXTRA + "attempt", 0);
    }

    /** Obtained from FirebaseJobDispatcher.newJobBuilder(). */
    public static final class Builder {

        private Class<? extends JobService> service;
        private String tag;
        private boolean recurring;
        private Trigger trigger = Trigger.executionWindow(0, 0); // run as soon as possible
        private boolean replaceCurrent;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** A recurring job books its next window each time it runs. */
        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        /**
         * Only Lifetime.FOREVER is known. Bookings are AlarmManager alarms, which last until the
         * job runs or the device reboots, whatever the lifetime.
         */
        public Builder setLifetime(int lifetime) {
            // Lifetime.UNTIL_NEXT_BOOT, the library's default, throws here; the library accepts
            // it.
            if (lifetime != Lifetime.FOREVER) throw new IllegalArgumentException("lifetime " + lifetime);
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        /** true: a new job replaces a booked job with the same tag; false: the booked one stays. */
        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Job build() {
            // The library's build throws ValidationEnforcer.ValidationException for an invalid
            // job; this stub throws IllegalStateException.
            if (service == null || tag == null || trigger == null || retryStrategy == null) {
                throw new IllegalStateException("a Job needs a service, a tag, a trigger and a retry strategy");
            }
            return new Job(service, tag, recurring, trigger, replaceCurrent, retryStrategy);
        }
    }
}
