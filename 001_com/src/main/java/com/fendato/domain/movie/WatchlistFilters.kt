package com.fendato.domain.movie

import com.fendato.domain.model.MovieBlock
import com.fendato.domain.model.MovieKind
import com.fendato.domain.model.WatchlistFilter
import com.fendato.domain.model.WatchlistFilterCondition
import com.fendato.domain.model.WatchlistFilterCondition.*
import com.fendato.domain.model.WatchlistFilterField
import kotlin.time.Instant
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime

/** Show production statuses counted as still airing for [WatchlistFilterField.SHOW_STATUS]. */
val StillAiringShowStatuses = setOf("Returning Series", "In Production", "Planned", "Pilot")

/** Show production statuses counted as ended for [WatchlistFilterField.SHOW_STATUS]. */
private val EndedShowStatuses = setOf("Ended", "Canceled")

/** Default number of days for [WITHIN_PAST_DAYS]. */
private const val STARTING_PAST_DAYS = 7.0

/** Default number of years for [WITHIN_PAST_YEARS]. */
private const val STARTING_PAST_YEARS = 5.0

/** The conditions offered for a field; the first is the default. */
val WatchlistFilterField.conditions: List<WatchlistFilterCondition>
    get() = when (this) {
        WatchlistFilterField.TYPE -> listOf(IS)
        WatchlistFilterField.STATUS -> listOf(IS_ANY_OF)
        WatchlistFilterField.GENRE -> listOf(HAS_ANY_OF, HAS_NONE_OF)
        WatchlistFilterField.RELEASE_DATE -> listOf(BEFORE, ON_OR_AFTER, BETWEEN, WITHIN_PAST_YEARS)
        WatchlistFilterField.DATE_ADDED -> listOf(BEFORE, AFTER, WITHIN_PAST_DAYS)
        WatchlistFilterField.YOUR_RATING -> listOf(AT_LEAST, AT_MOST, NOT_RATED_YET)
        WatchlistFilterField.TMDB_RATING -> listOf(AT_LEAST, AT_MOST)
        WatchlistFilterField.RUNTIME -> listOf(SHORTER_THAN, LONGER_THAN)
        WatchlistFilterField.SHOW_STATUS -> listOf(STILL_AIRING, ENDED)
    }

/** A brand-new (incomplete) filter over [field], defaulted to the field's first condition. */
fun newWatchlistFilter(id: String, field: WatchlistFilterField): WatchlistFilter =
    WatchlistFilter(id = id, field = field, condition = field.conditions.first()).withCondition(field.conditions.first())

/**
 * [this] switched to [newCondition], keeping any number already chosen and otherwise
 * filling in a default for the conditions that need one.
 */
fun WatchlistFilter.withCondition(newCondition: WatchlistFilterCondition): WatchlistFilter {
    val defaultNumber = when (newCondition) {
        WITHIN_PAST_DAYS -> STARTING_PAST_DAYS
        WITHIN_PAST_YEARS -> STARTING_PAST_YEARS
        else -> null
    }
    // A number already on the filter always wins over the default, so switching from
    // WITHIN_PAST_DAYS (7) to WITHIN_PAST_YEARS keeps 7 and means 7 years, and conditions with no
    // default keep whatever number was set.
    val keptNumber = number ?: defaultNumber
    return copy(condition = newCondition, number = keptNumber)
}

/**
 * The distinct, non-blank genres of the resolved blocks, sorted case-insensitively.
 */
fun List<MovieBlock>.genreChoices(): List<String> =
    this
        .mapNotNull { it.details }
        .flatMap { it.genres }
        .filter { it.isNotBlank() }
        .distinct()
        .sortedBy { it.lowercase() }

/** Whether [this] is complete enough in its own terms to filter by — see [passes]. */
fun WatchlistFilter.isUsable(): Boolean = when (condition) {
    WITHIN_PAST_DAYS, WITHIN_PAST_YEARS,
    AT_LEAST, AT_MOST, SHORTER_THAN, LONGER_THAN -> number != null
    IS, IS_ANY_OF, HAS_ANY_OF, HAS_NONE_OF -> picks.isNotEmpty()
    BEFORE, AFTER, ON_OR_AFTER -> date != null
    BETWEEN -> date != null && endDate != null
    NOT_RATED_YET, STILL_AIRING, ENDED -> true
}

/**
 * Whether this block passes [filter]. [today] anchors the "within past N days/years"
 * conditions and [timeZone] turns the added time into a local calendar day. A block
 * whose details never resolved fails every filter.
 */
fun MovieBlock.passes(
    filter: WatchlistFilter,
    today: LocalDate,
    timeZone: TimeZone,
): Boolean {
    val d = details ?: return false
    return when (filter.field) {
        // Picks hold enum constant names, so they are compared with the name of the kind.
        WatchlistFilterField.TYPE -> filter.picks.contains(d.kind.name)
        WatchlistFilterField.STATUS -> filter.picks.contains(watchStatus.name)
        WatchlistFilterField.GENRE -> matchesPicksOf(d.genres, filter)
        WatchlistFilterField.RELEASE_DATE -> matchesDateOf(d.releaseDate, filter, today)
        WatchlistFilterField.DATE_ADDED -> matchesDateOf(addedDateIn(timeZone), filter, today)
        WatchlistFilterField.YOUR_RATING ->
            if (filter.condition == NOT_RATED_YET) {
                ratingHalfStars == null
            } else {
                // Ratings are stored in half stars, so 7 half stars compare as 3.5 against the
                // threshold.
                matchesNumberOf(ratingHalfStars?.let { it / 2.0 }, filter)
            }
        WatchlistFilterField.TMDB_RATING -> matchesNumberOf(d.tmdbRating, filter)
        WatchlistFilterField.RUNTIME -> matchesNumberOf(d.runtimeMinutes?.toDouble(), filter)
        WatchlistFilterField.SHOW_STATUS ->
            when {
                // Only shows can pass, and a status in neither set fails both STILL_AIRING and
                // ENDED.
                d.kind != MovieKind.SHOW -> false
                filter.condition == STILL_AIRING -> d.productionStatus in StillAiringShowStatuses
                filter.condition == ENDED -> d.productionStatus in EndedShowStatuses
                else -> true
            }
    }
}

/** The local day this block was added, or null when it has no added time. */
private fun MovieBlock.addedDateIn(timeZone: TimeZone): LocalDate? {
    // A zero or negative added time counts as missing, so DATE_ADDED filters fail for that block.
    val millis = addedAt?.takeIf { it > 0 } ?: return null
    return Instant.fromEpochMilliseconds(millis).toLocalDateTime(timeZone).date
}

/** GENRE: the movie has any of ([HAS_ANY_OF]) or none of ([HAS_NONE_OF]) the picks. */
private fun matchesPicksOf(
    values: List<String>,
    filter: WatchlistFilter,
): Boolean =
    when (filter.condition) {
        // A movie with no genres passes HAS_NONE_OF and fails HAS_ANY_OF.
        HAS_NONE_OF -> values.none { it in filter.picks }
        else -> values.any { it in filter.picks }
    }

/**
 * RELEASE_DATE / DATE_ADDED: compares calendar dates against the filter's date, end date,
 * or a past-N window measured back from [today]. A missing date or value fails the check.
 */
private fun matchesDateOf(
    date: LocalDate?,
    filter: WatchlistFilter,
    today: LocalDate,
): Boolean {
    date ?: return false
    val pick = filter.date
    // Fractional amounts are truncated toward zero, so 7.9 acts as 7.
    val amount = filter.number?.toInt()
    val end = filter.endDate
    return when (filter.condition) {
        // The window includes both ends, so 7 covers eight calendar days, and dates after today
        // fail.
        WITHIN_PAST_DAYS -> amount != null && date in today.minus(amount, DateTimeUnit.DAY)..today
        WITHIN_PAST_YEARS -> amount != null && date in today.minus(amount, DateTimeUnit.YEAR)..today
        // BEFORE and AFTER exclude the picked date itself, while ON_OR_AFTER includes it.
        BEFORE -> pick != null && date < pick
        AFTER -> pick != null && date > pick
        ON_OR_AFTER -> pick != null && date >= pick
        // Both ends are inclusive, and if the start is after the end the range is empty, so
        // nothing passes.
        BETWEEN -> pick != null && end != null && date in pick..end
        else -> true
    }
}

/** YOUR_RATING / TMDB_RATING / RUNTIME: with no number chosen yet every value passes. */
private fun matchesNumberOf(
    actual: Double?,
    filter: WatchlistFilter,
): Boolean {
    // This check must come before the threshold one, so a missing value fails even when no number
    // is chosen yet.
    actual ?: return false
    val threshold = filter.number ?: return true
    return when (filter.condition) {
        AT_LEAST -> actual >= threshold
        AT_MOST -> actual <= threshold
        SHORTER_THAN -> actual < threshold
        LONGER_THAN -> actual > threshold
        else -> true
    }
}
