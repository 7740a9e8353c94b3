/*
 * Turns self-host setup values into user-facing text. A WebDAV address problem maps to its message
 * resource, and a last-sync timestamp becomes a localized line or a never-synced line.
 */
package com.fendato.presentation.settings.selfhost

import androidx.compose.runtime.Composable

import com.fendato.domain.selfhost.webdav.WebDavAddressProblem
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_webdav_needs_https
import fendato.shared.generated.resources.message_webdav_not_a_url
import fendato.shared.generated.resources.selfhost_last_synced
import fendato.shared.generated.resources.selfhost_never_synced

import kotlin.time.Instant

import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The when is used as a value, so it must be exhaustive: a new WebDavAddressProblem entry will not
 * compile until it gets a message here.
 */
internal val WebDavAddressProblem.phrase: StringResource
    get() = when (this) {
        WebDavAddressProblem.NOT_A_URL -> Res.string.message_webdav_not_a_url
        WebDavAddressProblem.PLAIN_HTTP_OUTSIDE_LOCAL_NETWORK -> Res.string.message_webdav_needs_https
    }

/** Renders the [epochMillis] timestamp as a localized "Last synced …" line. */
@Composable
fun formatLastSynced(
    epochMillis: Long?,
    usesTwentyFourHourClock: Boolean,
): String {
    // Null and zero both mean no sync has happened, so zero is never shown as the epoch start.
    if (epochMillis == null || epochMillis == 0L) {
        return stringResource(Res.string.selfhost_never_synced)
    }

    // Converted in the device's current time zone, so the same stored timestamp can read
    // differently after a zone change.
    val lastSyncedDate = Instant.fromEpochMilliseconds(epochMillis)
        .toLocalDateTime(TimeZone.currentSystemDefault())
    // Joins the short month-day date and the time of day with a comma and space, and passes the
    // clock style through to formatTimeOfDay.
    val lastSync = formatDate(lastSyncedDate.date, DateTextStyle.SHORT_MONTH_DAY) + ", " +
        formatTimeOfDay(lastSyncedDate.hour, lastSyncedDate.minute, usesTwentyFourHourClock)

    return stringResource(Res.string.selfhost_last_synced, lastSync)
}

private const val WAIT_BEFORE_SHOWING_SYNC_FINISHED_MS = 1_000L
