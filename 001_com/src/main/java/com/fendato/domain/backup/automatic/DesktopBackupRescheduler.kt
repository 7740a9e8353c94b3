/*
 * Satisfies BackupRescheduler with no-op methods, so scheduling and cancelling have no effect.
 */
package com.fendato.domain.backup.automatic

/** Does nothing on desktop. */
class DesktopBackupRescheduler : BackupRescheduler {
    override fun rescheduleNow(
        frequency: String,
        time: String,
        day: String,
    ) = Unit

    override fun cancel() = Unit
}
