// Replacement for Firebase JobDispatcher's Driver: the scheduler backend a FirebaseJobDispatcher
// hands its jobs to.
package com.firebase.jobdispatcher;

/**
 * The library's schedule returns an int result code; this one returns void.
 */
public interface Driver {

    /** Books the job to run its JobService within the job's trigger window. */
    void schedule(Job job);
}
