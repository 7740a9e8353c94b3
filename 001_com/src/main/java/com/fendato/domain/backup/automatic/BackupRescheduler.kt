package com.fendato.domain.backup.automatic

/**
 * Schedules or cancels the automatic backup.
 *
 * The desktop implementation does nothing.
 */
interface BackupRescheduler {
    /**
     * Each implementation decides how to read these three strings.
     */
    fun rescheduleNow(
        frequency: String,
        time: String,
        day: String,
    )

    fun cancel()
}
