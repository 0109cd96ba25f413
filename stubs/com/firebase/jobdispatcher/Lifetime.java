// Replacement for Firebase JobDispatcher's Lifetime constants.
package com.firebase.jobdispatcher;

/**
 * The library's UNTIL_NEXT_BOOT is absent here.
 */
public final class Lifetime {

    /** Keep the job until it is cancelled. The AlarmManager bookings here do not survive a reboot. */
    public static final int FOREVER = 2;

    private Lifetime() {
    }
}
