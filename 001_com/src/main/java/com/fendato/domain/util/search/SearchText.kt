package com.fendato.domain.util.search

// Latin letters whose stroke or missing dot is not a combining mark, so NFD does not split them;
// they are mapped to their base letter by hand.
private val latinLettersThatDoNotSplitIntoAccents = mapOf(
    'ł' to 'l',
    'Ł' to 'L',
    'ø' to 'o',
    'Ø' to 'O',
    'đ' to 'd',
    'Đ' to 'D',
    'ı' to 'i',
)

// Maps any accented Latin letter to the letter without its accents, so typing "a" matches "å" and
// "ä" (and the other way around). Other letters are returned as-is. Note ł/Ł, ø/Ø, đ/Đ and ı do not
// decompose under NFD, so we add them manually.
private val latinLetterWithoutAccent: Map<Char, Char> by lazy {
    // Letters outside these blocks, plain ASCII included, are not keys; searchLetterOf then only
    // lowercases them.
    val baseUnicodeBlocks = 0x00C0..0x024F // Latin-1 letters, Latin Extended-A and B
    val supplementaryUnicodeBlocks = 0x1E00..0x1EFF // Latin Extended Additional
    val accentedLatinLetterRange = baseUnicodeBlocks + supplementaryUnicodeBlocks
    // Non-letters like × map to themselves. The hand-written map is added last, so its entries
    // override these.
    accentedLatinLetterRange.associate { char ->
        val asChar = char.toChar()
        // We remove the modifiers (the accents) but this may split a letter into multiple
        // characters (e.g. è → \u0065\u0300), so we only map if it's just 1.
        removeAccentMarks(asChar.toString()).singleOrNull()?.let { asChar to it } ?: Pair(asChar, asChar)
    } + latinLettersThatDoNotSplitIntoAccents
}

// The reverse direction: 'a' → [A, a, å, ä, á, â, à, …]
private val latinLettersBySearchLetter: Map<Char, Set<Char>> by lazy {
    // ASCII is added because the map above starts at 0x00C0; keys are lowercase, e.g. 'a' groups
    // 'A', 'a' and 'Å'.
    val asciiRanges = ('A'..'Z') + ('a'..'z')
    val accentedLatinRanges = latinLetterWithoutAccent.keys
    (asciiRanges + accentedLatinRanges).groupBy(::searchLetterOf).mapValues { (_, chars) -> chars.toSet() }
}

// Returns the letter a user means when searching; losing the diacritic of (i.e. åäàéôši) letters and equalizing case
internal fun searchLetterOf(c: Char): Char =
    (latinLetterWithoutAccent[c] ?: c).lowercaseChar()

/**
 * Each Char maps to exactly one Char, so the result keeps the input's length and indices.
 */
fun searchFormOf(text: String): String = text.map { searchLetterOf(it) }.joinToString("")

// whether a given string, ignoring case and diacritic, contains another, ignoring the same
fun String.containsForSearch(query: String): Boolean = searchFormOf(this).contains(searchFormOf(query))

// A `GLOB` pattern that searches for the lowercase or uppercase letter and any accented
// variant if present, otherwise just the character itself
fun searchGlobPattern(query: String): String {
    val globFilePattern = query.asSequence()
        .fold(StringBuilder("*")) { pattern, char ->
            val charIsDesired = setOf(
                char, // exact match
                char.lowercaseChar(),
                char.uppercaseChar(),
            )
            // Adding the char's own case forms covers letters not in the map, e.g. 'β' gives [βΒ].
            val equivalents = latinLettersBySearchLetter[searchLetterOf(char)].orEmpty() + charIsDesired
            when {
                // A single-character set is written bare, except glob symbols, which are bracketed
                // so they match literally.
                equivalents.count() > 1 -> pattern.append('[').append(equivalents.joinToString("")).append(']')
                else -> when (char) { // escape glob special characters
                    '*', '?', '[' -> pattern.append('[').append(char).append(']')
                    else -> pattern.append(char)
                }

            }
        }
        .append('*')
    return globFilePattern.toString()
}
