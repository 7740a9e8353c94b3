/*
 * Builds the cloud settings messages as CloudText values, each holding a string or plural resource
 * with its arguments, and resolves them to strings only inside composition. The plain functions
 * choose a resource from the subscription, the account details, the refusal reason or a count.
 * They keep no state and can run outside composition. Dates travel as LocalDate arguments and are
 * formatted only during resolution. Timestamps arrive in microseconds and are cut down to
 * milliseconds first.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable

import com.fendato.domain.cloud.api.CloudAccountDetails
import com.fendato.domain.cloud.api.CloudSubscription
import com.fendato.domain.cloud.sync.CloudUploadsRefusedReason
import com.fendato.domain.util.format.formatByteSize
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.cloud_copy_removed
import fendato.shared.generated.resources.cloud_files_too_large
import fendato.shared.generated.resources.cloud_full
import fendato.shared.generated.resources.cloud_full_with_usage
import fendato.shared.generated.resources.cloud_storage_used
import fendato.shared.generated.resources.cloud_trial_days_left
import fendato.shared.generated.resources.cloud_trial_ended
import fendato.shared.generated.resources.cloud_trial_ended_read_only
import fendato.shared.generated.resources.cloud_trial_ends_today

import kotlin.time.Duration
import kotlin.time.Instant
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime

import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** How long the account stays read-only after the trial ends. */
private val READ_ONLY_TIME_AFTER_TRIAL_ENDS: Duration = 30.toDuration(DurationUnit.DAYS)

/**
 * Resolves the text to a string, showing dates in a full month-day-year form.
 */
@Composable
fun CloudText.asText(): String {
    // Counted passes count twice: once to pick the plural form and once as the single format
    // argument, so the plural text can show the number.
    return when (this) {
        is CloudText.Phrase -> stringResource(
            resource,
            *arguments.map { it.asShownArgument() }.toTypedArray(),
        )
        is CloudText.Counted -> pluralStringResource(resource, count, count)
    }
}

/**
 * Only LocalDate arguments are changed; other values, such as the formatted byte sizes, pass
 * through as they are.
 */
private fun Any.asShownArgument(): Any =
    if (this is LocalDate) formatDate(this, DateTextStyle.FULL_MONTH_DAY_YEAR) else this

/**
 * Null when the subscription isn't a trial.
 */
fun cloudPlanText(
    subscription: CloudSubscription,
    now: Instant,
    timeZone: TimeZone,
): CloudText? {
    if (!subscription.isTrial) return null

    // The expiry is a microsecond timestamp, so it goes through the same conversion as the removal
    // time.
    val expiry = instantFromMicroseconds(subscription.expiresAtMicroseconds)
    // The trial counts as ended from the exact expiry instant onward, not from the next calendar
    // day.
    return if (now >= expiry) {
        // The read-only period ends 30 days after expiry; both instants become dates in timeZone
        // before they are shown.
        val readOnlyUntil = expiry + READ_ONLY_TIME_AFTER_TRIAL_ENDS
        CloudText.Phrase(
            Res.string.cloud_trial_ended,
            listOf(cloudDateText(expiry, timeZone), cloudDateText(readOnlyUntil, timeZone)),
        )
    } else {
        // daysUntil counts calendar dates in timeZone, not 24-hour spans: now at 23:00 on the 4th
        // with expiry at 01:00 on the 5th gives 1, and both on the 5th gives 0.
        val daysLeft = now.toLocalDateTime(timeZone).date.daysUntil(expiry.toLocalDateTime(timeZone).date)

        // Zero means expiry is still ahead but falls on today's date, which gets its own sentence
        // instead of a plural count.
        if (daysLeft == 0) {
            CloudText.Phrase(Res.string.cloud_trial_ends_today)
        } else {
            CloudText.Counted(Res.plurals.cloud_trial_days_left, daysLeft)
        }
    }
}

/** What the account holds and the plan it may hold it on. */
fun cloudStorageUsedText(accountDetails: CloudAccountDetails): CloudText =
    CloudText.Phrase(Res.string.cloud_storage_used, storageUsedArguments(accountDetails))

/**
 * The used share of the storage limit, kept between 0 and 1.
 */
fun cloudStorageUsedFraction(accountDetails: CloudAccountDetails): Float =
    (accountDetails.storageUsedBytes.toDouble() / accountDetails.subscription.storageLimitBytes)
        .toFloat()
        .coerceIn(0f, 1f)

/**
 * Adds the storage usage to the storage-full message when [accountDetails] is known.
 */
fun uploadsRefusedMessage(reason: CloudUploadsRefusedReason, accountDetails: CloudAccountDetails?): CloudText =
    when (reason) {
        CloudUploadsRefusedReason.STORAGE_FULL ->
            if (accountDetails != null) {
                // Uses the same used-then-limit arguments as cloudStorageUsedText.
                CloudText.Phrase(Res.string.cloud_full_with_usage, storageUsedArguments(accountDetails))
            } else {
                CloudText.Phrase(Res.string.cloud_full)
            }
        CloudUploadsRefusedReason.TRIAL_ENDED ->
            CloudText.Phrase(Res.string.cloud_trial_ended_read_only)
    }

/** Null when no file was too large: a zero count has no sensible sentence to put in a card. */
fun filesTooLargeMessage(fileCount: Int): CloudText? =
    if (fileCount == 0) {
        null
    } else {
        CloudText.Counted(Res.plurals.cloud_files_too_large, fileCount)
    }

/**
 * The removal time arrives in microseconds and is shown as a date in timeZone.
 */
fun cloudCopyRemovedMessage(removedAtMicroseconds: Long, timeZone: TimeZone): CloudText =
    CloudText.Phrase(
        Res.string.cloud_copy_removed,
        listOf(cloudDateText(instantFromMicroseconds(removedAtMicroseconds), timeZone)),
    )

/**
 * The used size comes first and the limit second, and the string resources' placeholders rely on
 * that order.
 */
private fun storageUsedArguments(accountDetails: CloudAccountDetails): List<Any> =
    listOf(
        formatByteSize(accountDetails.storageUsedBytes),
        formatByteSize(accountDetails.subscription.storageLimitBytes),
    )

private fun cloudDateText(instant: Instant, timeZone: TimeZone): LocalDate = instant.toLocalDateTime(timeZone).date

/**
 * Integer division truncates, so 1_700_000_000_123_456 µs becomes 1_700_000_000_123 ms and the
 * sub-millisecond part is dropped.
 */
private fun instantFromMicroseconds(microseconds: Long): Instant = Instant.fromEpochMilliseconds(microseconds / 1000)
