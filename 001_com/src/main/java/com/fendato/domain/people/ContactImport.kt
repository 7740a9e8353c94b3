/*
 * Holds helpers for importing contacts. They make an unused person name with a numbered suffix,
 * decide whether an incoming contact brings nothing new to an existing person, turn contact date
 * strings into birthday ISO text, and choose a photo file type. Names and non-phone details share
 * one normalization: trimmed, lowercased with Locale.ROOT, and runs of whitespace collapsed to
 * single spaces.
 */
package com.fendato.domain.people

import com.fendato.domain.model.PersonDetailKind
import java.util.Locale

/**
 * Nimi, jota [takenNames] ei vielä sisällä — tarvittaessa lisätään "(1)", "(2)" jne.
 * Tyhjä [wantedName] palautetaan sellaisenaan.
 */
fun nameNotTakenYet(wantedName: String, takenNames: Collection<String>): String {
    val trimmed = wantedName.trim()
    if (trimmed.isEmpty()) return trimmed
    // Taken names are normalized, so "anna  smith" blocks "Anna Smith".
    val taken = takenNames.mapTo(mutableSetOf()) { comparableName(it) }
    if (comparableName(trimmed) !in taken) return trimmed
    var suffix = 1
    // With taken names {"Anna", "Anna (1)"}, the loop rejects "Anna (1)" and returns "Anna (2)".
    while (comparableName("$trimmed ($suffix)") in taken) suffix++
    return "$trimmed ($suffix)"
}

/** Tosi, jos nimi on sama ja jokainen kontaktin detalji löytyy jo henkilön detaljeista. */
fun contactAddsNothingNewTo(
    contact: ContactToImport,
    personName: String,
    personDetails: List<ContactDetailToImport>,
): Boolean =
    hasSamePersonName(contact.name, personName) &&
        contact.details.all { detail -> personDetails.any { saved -> isSameDetail(detail, saved) } }

/**
 * The comparison ignores case, surrounding spaces and spacing width.
 */
fun hasSamePersonName(first: String, second: String): Boolean =
    comparableName(first) == comparableName(second)

private fun comparableName(value: String): String =
    value.trim().lowercase(Locale.ROOT).split(whitespace).joinToString(" ")

private fun isSameDetail(contactDetail: ContactDetailToImport, existingDetail: ContactDetailToImport): Boolean {
    if (contactDetail.kind != existingDetail.kind) return false
    // Phone numbers compare digits only. "+358 40 123 4567" and "040 1234567" match because both
    // end in 401234567.
    if (contactDetail.kind == PersonDetailKind.PHONE) {
        val contactDigits = contactDetail.value.filter(Char::isDigit)
        val existingDigits = existingDetail.value.filter(Char::isDigit)
        // The last-9-digit rule applies only when both numbers have at least that many digits.
        // Otherwise the full digit strings must be equal.
        return if (contactDigits.length >= PHONE_DIGITS_COMPARED && existingDigits.length >= PHONE_DIGITS_COMPARED) {
            contactDigits.takeLast(PHONE_DIGITS_COMPARED) == existingDigits.takeLast(PHONE_DIGITS_COMPARED)
        } else {
            contactDigits == existingDigits
        }
    }
    // Other kinds match on normalized text.
    return comparableName(contactDetail.value) == comparableName(existingDetail.value)
}

/**
 * Kontaktin päivämäärätekstistä syntymäpäivän ISO-tekstiksi. Hyväksyy muodot "YYYY-MM-DD",
 * "YYYYMMDD" ja "--MM-DD" (myös "--MMDD"); 'T':n jälkeinen aikaosa ohitetaan.
 */
fun contactDateToBirthdayText(text: String): String? {
    // "1990-05-17T00:00:00Z" becomes "1990-05-17".
    val dateOnly = text.trim().substringBefore('T')
    // A dashed date that readPersonBirthday rejects falls through to the next patterns and ends as
    // null.
    dateWithDashes.matchEntire(dateOnly)?.let {
        readPersonBirthday(dateOnly)?.let { birthday -> return@contactDateToBirthdayText birthday.toIsoText() }
    }
    // "19900517" is rebuilt as "1990-05-17" before parsing.
    dateWithoutDashes.matchEntire(dateOnly)?.destructured?.let { (year, month, day) ->
        readPersonBirthday("$year-$month-$day")?.let { birthday -> return@contactDateToBirthdayText birthday.toIsoText() }
    }
    // The dash between month and day is optional, so "--0517" and "--05-17" both become "--05-17".
    dateWithoutYearWithDashes.matchEntire(dateOnly)?.destructured?.let { (month, day) ->
        readPersonBirthday("--$month-$day")?.let { birthday -> return@contactDateToBirthdayText birthday.toIsoText() }
    }
    return null
}

/**
 * (tiedostopääte, mimetyyppi) valokuvan [photoBytes]-tavujen perusteella:
 * PNG-allekirjoitus → png, muuten jpg.
 */
fun contactPhotoExtensionAndMimeType(photoBytes: ByteArray): Pair<String, String> {
    // Only the leading bytes are checked. Arrays shorter than the signature, and anything else,
    // are treated as jpg.
    val isPng = photoBytes.size >= pngSignature.size &&
        pngSignature.indices.all { i -> photoBytes[i] == pngSignature[i] }
    return if (isPng) "png" to "image/png" else "jpg" to "image/jpeg"
}

private val dateWithDashes = Regex("""(\d{4})-(\d{2})-(\d{2})""")
private val dateWithoutDashes = Regex("""(\d{4})(\d{2})(\d{2})""")
private val dateWithoutYearWithDashes = Regex("""--(\d{2})-?(\d{2})""")
private val whitespace = Regex("""\s+""")
private const val PHONE_DIGITS_COMPARED = 9
private val pngSignature = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte())
