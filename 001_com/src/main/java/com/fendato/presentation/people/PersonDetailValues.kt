package com.fendato.presentation.people

import androidx.compose.runtime.Composable

import com.fendato.domain.model.PersonDetailBlock
import com.fendato.domain.model.PersonDetailKind
import com.fendato.domain.people.PersonBirthday
import com.fendato.domain.people.readPersonBirthday
import com.fendato.domain.people.toIsoText
import com.fendato.domain.util.system.deviceRegionCode
import com.fendato.presentation.calendar.normalizeEventUrl

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_placeholder_address
import fendato.shared.generated.resources.people_placeholder_company
import fendato.shared.generated.resources.people_placeholder_custom
import fendato.shared.generated.resources.people_placeholder_phone_number
import fendato.shared.generated.resources.people_placeholder_relationship
import fendato.shared.generated.resources.people_placeholder_role

import kotlinx.datetime.LocalDate

import org.jetbrains.compose.resources.stringResource

/** Detail kinds worth suggesting: phone, email and birthday. */
val suggestedDetailKinds: List<PersonDetailKind> =
    listOf(PersonDetailKind.PHONE, PersonDetailKind.EMAIL, PersonDetailKind.BIRTHDAY)

/** Common labels in the order the chip picker shows them. */
internal fun labelChoices(kind: PersonDetailKind): List<String> =
    when (kind) {
    PersonDetailKind.PHONE ->
        listOf(
            "Mobile",
            "Home",
            "Work",
        )
    PersonDetailKind.EMAIL ->
        listOf(
            "Personal",
            "Work",
        )
    PersonDetailKind.ADDRESS ->
        listOf(
            "Home",
            "Work",
        )
    PersonDetailKind.WEBSITE ->
        listOf(
            "Portfolio",
            "Blog",
        )
    PersonDetailKind.SOCIAL ->
        listOf(
            "Instagram",
            "X",
            "LinkedIn",
            "GitHub",
            "Mastodon",
        )
    else -> emptyList()
}

/**
 * The grey hint shown in a new row's value field before you type — for a phone, a number with the
 * shape the device's region uses when one is known, the generic hint otherwise.
 */
@Composable
internal fun valuePlaceholder(kind: PersonDetailKind): String =
    when (kind) {
    // When no region-shaped number is available, the generic hint is used.
    PersonDetailKind.PHONE ->
        phonePlaceholder(deviceRegionCode()) ?: stringResource(Res.string.people_placeholder_phone_number)
    PersonDetailKind.EMAIL -> "name@example.com"
    PersonDetailKind.ADDRESS -> stringResource(Res.string.people_placeholder_address)
    PersonDetailKind.WEBSITE -> "example.com"
    PersonDetailKind.SOCIAL -> "@handle"
    PersonDetailKind.BIRTHDAY -> ""
    PersonDetailKind.COMPANY -> stringResource(Res.string.people_placeholder_company)
    PersonDetailKind.ROLE -> stringResource(Res.string.people_placeholder_role)
    PersonDetailKind.RELATIONSHIP -> stringResource(Res.string.people_placeholder_relationship)
    PersonDetailKind.CUSTOM -> stringResource(Res.string.people_placeholder_custom)
}

/**
 * What one detail should SHOW — a date in words when it is a readable birthday value, the raw
 * value otherwise.
 */
@Composable
internal fun shownDetailValue(detail: PersonDetailBlock, today: LocalDate): String =
    if (detail.kind == PersonDetailKind.BIRTHDAY) {
        // An unreadable birthday value is still shown as typed rather than hidden.
        readPersonBirthday(detail.value)?.let { birthdayText(it, today) } ?: detail.value
    } else {
        detail.value
    }

/** A phone number, tappable — a `tel:` link to the number. */
internal fun phoneCallLink(phone: String): String = "tel:${dialableNumber(phone)}"

/** A phone number, tappable — an `sms:` link to the number. */
internal fun phoneMessageLink(phone: String): String = "sms:${dialableNumber(phone)}"

/**
 * The number with only what the dialler acts on — digits plus `+`, `*`, `#` — so `(555) 123-4567`
 * and `+1 555 123 4567` both become links without spaces or punctuation in them.
 */
private fun dialableNumber(phone: String): String =
    phone.filter { it.isDigit() || it == '+' || it == '*' || it == '#' }

/** Tappable email — opens a composer addressed to it. */
internal fun emailLink(email: String): String = "mailto:${email.trim()}"

/** A website to open: the stored value, trimmed and made into an openable web link. */
internal fun websiteLink(website: String): String = normalizeEventUrl(website.trim())

/**
 * An address, opened as a map search on OpenStreetMap. The query is URL-encoded because addresses
 * are full of spaces, commas and `#`, any of which would otherwise break the URL.
 */
internal fun addressLink(address: String): String =
    "https://www.openstreetmap.org/search?query=${encodeForLink(address.trim())}"

/** A social handle as a profile link, where the label names a known network. A full URL in the
 *  box is used as it is, whatever the label. */
internal fun socialLink(label: String?, handle: String): String? {
    val typed = handle.trim()
    // A full URL is returned before any label check, so it opens even with no label or an unknown
    // one.
    if (typed.startsWith("http://") || typed.startsWith("https://")) return typed
    // A blank box, or one holding only "@", yields no link at all.
    val name = typed.removePrefix("@").ifEmpty { return null }
    // A null or unrecognised label falls to the else branch and gives no link.
    return when (label?.trim()?.lowercase()) {
        "instagram" -> "https://instagram.com/$name"
        "x", "twitter" -> "https://x.com/$name"
        "github" -> "https://github.com/$name"
        "linkedin" -> "https://www.linkedin.com/in/$name"
        // Mastodon names a person with a server too (user@server), so only link it when the
        // server came with it.
        "mastodon" -> mastodonLink(name)
        else -> null
    }
}

/** The link that opens one detail, or null when its kind has none. */
internal fun openLinkFor(detail: PersonDetailBlock): String? =
    when (detail.kind) {
        PersonDetailKind.ADDRESS -> addressLink(detail.value)
        PersonDetailKind.WEBSITE -> websiteLink(detail.value)
        PersonDetailKind.SOCIAL -> socialLink(detail.label, detail.value)
        else -> null
    }

/** `user@server` to the same profile on that server, or null when either half is missing. */
private fun mastodonLink(userAtServer: String): String? {
    val parts = userAtServer.split("@")
    // Exactly one "@" with text on both sides is required. "a@b@c", "user@" and "user" all give
    // null.
    if (parts.size != 2 || parts.any { it.isEmpty() }) return null
    val (user, server) = parts
    return "https://$server/@$user"
}

/** Encode a string for use inside a URL query parameter (UTF-8, %XX, space as `+`). */
private fun encodeForLink(text: String): String = buildString {
    for (byte in text.encodeToByteArray()) {
        val ch = byte.toInt().toChar()
        when {
            // Only bytes that are ASCII on their own (non-negative) pass through as letters or
            // digits. Each byte of a multi-byte UTF-8 character is negative, so it is
            // percent-encoded, and "é" becomes "%C3%A9".
            byte.toInt() >= 0 && (ch.isLetterOrDigit() || ch in "-_.~") -> append(ch)
            ch == ' ' -> append('+')
            else -> {
                // Masking turns a negative byte into 0..255. The padding keeps two hex digits, so
                // a newline gives "%0A" rather than "%A".
                val unsigned = byte.toInt() and 0xFF
                append('%').append(unsigned.toString(16).uppercase().padStart(2, '0'))
            }
        }
    }
}

/** The days a birthday month can have, counted in a leap year so February allows the 29th;
 *  31 when no month is chosen. */
internal fun daysInBirthdayMonth(month: Int?): Int {
    // With no month chosen, every day up to 31 stays selectable.
    if (month == null) return 31
    val firstOfMonth = LocalDate(LEAP_YEAR_FOR_DAYS_IN_MONTH, month, 1)
    val firstOfNextMonth =
        if (month == 12) LocalDate(LEAP_YEAR_FOR_DAYS_IN_MONTH + 1, 1, 1)
        else LocalDate(LEAP_YEAR_FOR_DAYS_IN_MONTH, month + 1, 1)
    // Counting days between consecutive firsts gives the month length. For February 2000 that is
    // 29; December wraps into 2001 and gives 31.
    return (firstOfNextMonth.toEpochDays() - firstOfMonth.toEpochDays()).toInt()
}

/**
 * The day is clamped to the new month, so 31 with February becomes 29. A null day stays null.
 */
internal fun BirthdayChoice.withMonth(newMonth: Int): BirthdayChoice =
    copy(month = newMonth, day = day?.coerceAtMost(daysInBirthdayMonth(newMonth)))

/** The choice a stored birthday opens with; an unreadable value opens empty. */
internal fun birthdayChoiceFrom(isoText: String): BirthdayChoice {
    val birthday = readPersonBirthday(isoText) ?: return BirthdayChoice()
    // A missing year opens as an empty year field rather than the text "null".
    return BirthdayChoice(birthday.month, birthday.day, birthday.year?.toString().orEmpty())
}

/** A year a person could actually have been born: untyped, or four digits from 1900 to this year. */
internal fun BirthdayChoice.isYearValid(thisYear: Int): Boolean {
    if (yearText.isBlank()) return true
    // A year with the wrong length or a non-digit is rejected, such as "850" or "19a0".
    val year = yearText.trim().takeIf { it.length == YEAR_DIGITS }?.toIntOrNull() ?: return false
    if (year !in EARLIEST_BIRTH_YEAR..thisYear) return false
    // Only a year that is part of a real date gets to call 29 February an error, so the year
    // is judged alongside the day rather than on its own.
    return month == null ||
        day == null ||
        runCatching { LocalDate(year, month!!, day!!) }.isSuccess
}

/**
 * The finished birthday. Null until there is a month and day and the year is valid.
 */
internal fun BirthdayChoice.toBirthday(thisYear: Int): PersonBirthday? {
    val chosenMonth = month ?: return null
    val chosenDay = day ?: return null
    if (!isYearValid(thisYear)) return null
    // A blank year gives null here, so the birthday is stored without a year. A non-blank bad year
    // never reaches this line, because isYearValid returned false.
    return PersonBirthday(chosenMonth, chosenDay, yearText.trim().toIntOrNull())
}

/** The birthday to store, or null until it is complete. */
internal fun BirthdayChoice.toIsoText(thisYear: Int): String? = toBirthday(thisYear)?.toIsoText()

/** The earliest birth year the year picker accepts. */
internal const val EARLIEST_BIRTH_YEAR = 1900

/** A year is four digits. */
private const val YEAR_DIGITS = 4

/** A leap year, so month lengths include 29 February. */
private const val LEAP_YEAR_FOR_DAYS_IN_MONTH = 2000

/** A mobile number written the way [regionCode] writes one, or null for a region not listed. */
private fun phonePlaceholder(regionCode: String?): String? = when (regionCode?.uppercase()) {
    "US", "CA" -> "(555) 123-4567"
    "GB" -> "07400 123456"
    "FI" -> "040 123 4567"
    "SE" -> "070-123 45 67"
    "DE" -> "01512 3456789"
    "FR" -> "06 12 34 56 78"
    "NL" -> "06 12345678"
    "ES" -> "612 34 56 78"
    "IT" -> "312 345 6789"
    "AU" -> "0412 345 678"
    else -> null
}
