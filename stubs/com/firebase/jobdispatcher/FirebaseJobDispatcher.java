// Replacement for Firebase JobDispatcher's FirebaseJobDispatcher: builds jobs and passes them to
// its Driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job; a failure of the driver propagates as an exception. */
    public void mustSchedule(Job job) {
        // No result is checked, unlike the library, which throws ScheduleFailedException on a
        // failure code.
        driver.schedule(job);
    }
}
