/*
 * Turns vCard text into contact drafts. The text is unfolded into logical lines, and each line is
 * split at its first unquoted colon into group, name, parameters and raw value. Lines between
 * BEGIN:VCARD and END:VCARD go by property name into a builder. Values are quoted-printable
 * decoded, then backslash-unescaped, and structured values are first split on unescaped
 * semicolons. The builder is the only state carried across lines and exists only inside a
 * BEGIN/END pair, so lines outside a card are ignored.
 */
package com.fendato.domain.people

import com.fendato.domain.importer.TextFileDecoder
import com.fendato.domain.model.PersonDetailKind
import kotlin.io.encoding.Base64

// Both property names that carry an anniversary.
private val AnniversaryProperties = setOf("X-ANNIVERSARY", "ANNIVERSARY")

/**
 * Keys are upper-case type names matched exactly by labelFor, so a type missing from the map gives
 * a null label.
 */
private val PhoneLabels = mapOf(
    "HOME" to "Home",
    "WORK" to "Work",
    "MAIN" to "Main",
)

private val EmailLabels = mapOf(
    "HOME" to "Personal",
    "WORK" to "Work",
)

private val AddressLabels = mapOf(
    "HOME" to "Home",
    "WORK" to "Work",
)

// Accepts PHOTO Base64 with or without trailing '=' padding.
private val LenientBase64 = Base64.Default.withPadding(Base64.PaddingOption.PRESENT_OPTIONAL)

/**
 * Reads vCard blocks into contact drafts, in file order. A vCard group (`item1.`)
 * links an `X-ABLABEL` custom label to the values of the same group.
 */
fun readContactsFromVCardText(text: String): List<ContactToImport> {
    val imported = mutableListOf<ContactToImport>()
    // A second BEGIN before END replaces this builder, so the unfinished card is discarded.
    var builder: VCardBuilder? = null
    for (unfolded in unfoldVCardLines(text)) {
        val line = parseVCardLine(unfolded) ?: continue
        when {
            line.name == "BEGIN" && line.rawValue.equals("VCARD", ignoreCase = true) -> builder = VCardBuilder()
            line.name == "END" && line.rawValue.equals("VCARD", ignoreCase = true) -> {
                // An END with no open card adds nothing, because the builder is null.
                builder?.let { imported += it.build() }
                builder = null
            }
            // The BEGIN and END branches come first, so those lines never reach addVCardLine.
            builder != null -> builder.addVCardLine(line)
        }
    }
    return imported
}

private fun VCardBuilder.addVCardLine(line: VCardLine) {
    when (line.name) {
        "FN" -> formattedName = line.decodedText()
        "N" -> structuredName = line.decodedParts().nameFromParts()
        "NICKNAME" -> add(PersonDetailKind.CUSTOM, "Nickname", line.decodedText())
        "BDAY" -> line.decodedText().let { birthday ->
            val birthdayText = contactDateToBirthdayText(birthday)
            // A date that contactDateToBirthdayText rejects is kept verbatim as a custom Birthday
            // detail instead of being lost.
            if (birthdayText != null) add(PersonDetailKind.BIRTHDAY, null, birthdayText)
            else add(PersonDetailKind.CUSTOM, "Birthday", birthday)
        }
        in AnniversaryProperties -> add(PersonDetailKind.CUSTOM, "Anniversary", line.decodedText())
        "ADR" -> addWithLabel(line, AddressLabels, PersonDetailKind.ADDRESS, line.decodedParts().addressFromParts())
        "ORG" -> {
            // Empty components are dropped, so "Shop;;Sales" becomes "Shop, Sales".
            company = line.decodedParts().filter(String::isNotBlank).joinToString(", ")
            add(PersonDetailKind.COMPANY, null, company)
        }
        "TITLE" -> add(PersonDetailKind.ROLE, null, line.decodedText())
        "X-SOCIALPROFILE" -> add(
            PersonDetailKind.SOCIAL,
            line.types.firstOrNull()?.lowercase()?.replaceFirstChar { it.uppercase() },
            line.decodedText(),
        )
        "TEL" -> addWithLabel(line, PhoneLabels, PersonDetailKind.PHONE, line.decodedText().removePrefix("tel:"))
        "EMAIL" -> addWithLabel(line, EmailLabels, PersonDetailKind.EMAIL, line.decodedText().removePrefix("mailto:"))
        "URL" -> add(PersonDetailKind.WEBSITE, null, line.decodedText())
        "NOTE" -> {
            // Several NOTE lines are kept in file order, one per line.
            if (note.isNotEmpty()) note.append('\n')
            note.append(line.decodedText())
        }
        "PHOTO" -> if (photoBytes == null) photoBytes = photoBytesOrNull(line)
        "X-ABLABEL" -> line.group?.let { customLabelsByGroup[it] = line.decodedText().appleLabel() }
    }
}

/** Joins folded continuation lines and quoted-printable soft line breaks; drops blank lines. */
private fun unfoldVCardLines(text: String): List<String> {
    val lines = mutableListOf<String>()
    // "\r\n" is listed first, so a CRLF pair counts as one break, not two.
    text.split("\r\n", "\n", "\r").forEach { physicalLine ->
        val last = lines.lastOrNull()
        when {
            // Only the first space or tab is removed, so "NOTE:ab" followed by " cd" becomes
            // "NOTE:abcd".
            last != null && (physicalLine.startsWith(' ') || physicalLine.startsWith('\t')) ->
                lines[lines.lastIndex] = last + physicalLine.substring(1)
            // The soft-break '=' is dropped and the next line is appended whole; QUOTED-PRINTABLE
            // may appear anywhere in the accumulated line.
            last != null && last.endsWith('=') && last.contains("QUOTED-PRINTABLE", ignoreCase = true) ->
                lines[lines.lastIndex] = last.dropLast(1) + physicalLine
            // Blank lines are dropped only when no rule above has joined them to the previous
            // line.
            physicalLine.isNotBlank() -> lines += physicalLine
        }
    }
    return lines
}

private fun parseVCardLine(line: String): VCardLine? {
    var quoted = false
    // Colons inside double-quoted parameter values are skipped, so in X;P="a:b":v the value is v.
    val colonIndex = line.indexOfFirst { character ->
        when (character) {
            '"' -> quoted = !quoted
            ':' -> if (!quoted) return@indexOfFirst true
        }
        false
    }
    // Index 0 means the line starts with a colon and has an empty name.
    if (colonIndex <= 0) return null // no colon, or no property name before it

    val tokens = line.substring(0, colonIndex).split(';')
    val rawName = tokens.first()
    val parameters = tokens.drop(1).map { token ->
        val separator = token.indexOf('=')
        // A bare parameter such as HOME is stored with an empty key.
        if (separator < 0) "" to token.trim()
        else token.substring(0, separator).trim().uppercase() to token.substring(separator + 1).trim().removeSurrounding("\"")
    }
    return VCardLine(
        group = rawName.substringBeforeLast('.', missingDelimiterValue = "").takeIf(String::isNotEmpty)?.uppercase(),
        name = rawName.substringAfterLast('.').trim().uppercase(),
        parameters = parameters,
        rawValue = line.substring(colonIndex + 1),
    )
}

private fun VCardLine.decodedText(): String =
    quotedPrintableDecoded().unescape()

private fun VCardLine.decodedParts(): List<String> =
    quotedPrintableDecoded().splitOnUnescapedSemicolons().map(String::unescape)

private fun VCardLine.quotedPrintableDecoded(): String {
    if (!isQuotedPrintable) return rawValue
    val bytes = buildList {
        var index = 0
        while (index < rawValue.length) {
            val encoded = rawValue[index]
            // An escape needs two characters after '=', so "=C3=A9" yields bytes C3 and A9, while
            // a trailing "=4" or a non-hex "=ZZ" is kept as text.
            val byte = if (encoded == '=' && index + 2 < rawValue.length) {
                rawValue.substring(index + 1, index + 3).toIntOrNull(16)
            } else null
            if (byte != null) {
                add(byte.toByte())
                index += 3
            } else {
                // Anything that is not a =XX escape is kept as its UTF-8 bytes.
                encoded.toString().encodeToByteArray().forEach(::add)
                index++
            }
        }
    }.toByteArray()
    // Bytes are gathered first so that a character encoded across several escapes is rebuilt as a
    // whole.
    return TextFileDecoder.decode(bytes)
}

private fun String.splitOnUnescapedSemicolons(): List<String> {
    val parts = mutableListOf<String>()
    val current = StringBuilder()
    var index = 0
    while (index < length) {
        when (val character = this[index]) {
            '\\' -> {
                current.append(character)
                // The backslash and the escaped character are both kept for unescape, so "a\;b;c"
                // splits into "a\;b" and "c".
                if (index + 1 < length) current.append(this[++index])
            }
            ';' -> {
                parts += current.toString()
                current.clear()
            }
            else -> current.append(character)
        }
        index++
    }
    // The last part is always added, so an empty value yields a single empty part.
    parts += current.toString()
    return parts
}

private fun String.unescape(): String {
    val result = StringBuilder()
    var index = 0
    while (index < length) {
        val character = this[index]
        // A lone trailing backslash is copied as it is.
        if (character != '\\' || index + 1 >= length) {
            result.append(character)
            index++
            continue
        }
        // \n and \N become a newline; any other escaped character is kept without its backslash,
        // so "\," gives ",".
        when (val escaped = this[++index]) {
            'n', 'N' -> result.append('\n')
            else -> result.append(escaped)
        }
        index++
    }
    // Every decoded value and part loses its leading and trailing whitespace.
    return result.toString().trim()
}

/** vCard N has five components: family, given, middle, prefix, and suffix. */
private fun List<String>.nameFromParts(): String =
    listOf(getOrNull(3), getOrNull(1), getOrNull(2), getOrNull(0), getOrNull(4))
        .filter { !it.isNullOrBlank() }
        .joinToString(" ")

/** vCard ADR has seven components in this fixed PO-box to country order. */
private fun List<String>.addressFromParts(): String =
    listOf(
        getOrNull(0).orEmpty(),
        getOrNull(1).orEmpty(),
        getOrNull(2).orEmpty(),
        getOrNull(3).orEmpty(),
        listOf(getOrNull(4).orEmpty(), getOrNull(5).orEmpty())
            .filter(String::isNotBlank)
            .joinToString(" "),
        getOrNull(6).orEmpty(),
    ).map { it.replace('\n', ' ').trim() }
        .filter(String::isNotBlank)
        .joinToString(", ")

/** Reads PHOTO data from a base64 data URI or from a value the line marks as base64. */
private fun photoBytesOrNull(line: VCardLine): ByteArray? {
    val value = line.rawValue.trim()
    val encoded = when {
        // For a data URI, everything after the first comma is the payload.
        value.startsWith("data:", ignoreCase = true) && value.contains(";base64,", ignoreCase = true) ->
            value.substringAfter(',')
        line.isBase64 -> value
        else -> return null
    }
    return try {
        // Whitespace left inside the joined lines is removed before decoding.
        encoded.filterNot(Char::isWhitespace).let(LenientBase64::decode)
            .takeIf { it.isNotEmpty() } // empty data counts as no photo
    } catch (_: IllegalArgumentException) {
        // Invalid Base64 counts as no photo rather than failing the whole import.
        null
    }
}

/**
 * Strips the wrapper, so "_$!<Mobile>!$_" becomes "Mobile"; labels without the wrapper pass
 * unchanged.
 */
private fun String.appleLabel(): String =
    removePrefix("_\$!<").removeSuffix(">!\$_")

/**
 * Types are tried in set order, so {"VOICE", "WORK"} with PhoneLabels gives "Work", and lookup is
 * case-sensitive.
 */
internal fun Map<String, String>.labelFor(types: Set<String>): String? =
    types.firstNotNullOfOrNull { type -> get(type) }
