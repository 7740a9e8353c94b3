/*
 * Builds a random password from the enabled character kinds. It first places the required
 * characters of each kind, then pads to shownLength from the combined pool, then shuffles so the
 * required characters land at random positions.
 */
package com.fendato.domain.credentials

const val SHORTEST_GENERATED_PASSWORD = 8
const val LONGEST_GENERATED_PASSWORD = 64
const val MOST_REQUIRED_CHARACTERS_OF_ONE_KIND = 9

private const val UPPERCASE_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
private const val LOWERCASE_LETTERS = "abcdefghijklmnopqrstuvwxyz"
private const val NUMBERS = "0123456789"
private const val SYMBOLS = "!@#$%^&*-_+=?"
private const val AMBIGUOUS_CHARACTERS = "IOl01"

fun generatePassword(
    options: PasswordGeneratorOptions,
    randomIndex: (Int) -> Int = ::secureRandomIndex
): String {
    val uppercase = if (options.usesUppercase) generatePasswordCharacters(options, UPPERCASE_LETTERS) else null
    val lowercase = if (options.usesLowercase) generatePasswordCharacters(options, LOWERCASE_LETTERS) else null
    val numbers = if (options.usesNumbers) generatePasswordCharacters(options, NUMBERS) else null
    val symbols = if (options.usesSymbols) SYMBOLS else null
    // With every kind disabled, the pool falls back to lowercase letters, so padding still has
    // characters to draw from. Symbols are never filtered for ambiguity.
    val allAllowed = listOfNotNull(uppercase, lowercase, numbers, symbols)
        .joinToString("")
        .ifEmpty { generatePasswordCharacters(options, LOWERCASE_LETTERS) }
    val characters = mutableListOf<Char>()

    // Uppercase and lowercase each add exactly one required character; numbers and symbols add
    // their configured minimums.
    if (uppercase != null) characters += pick(randomIndex, uppercase)
    if (lowercase != null) characters += pick(randomIndex, lowercase)
    if (numbers != null) repeat(options.minimumNumbers) { characters += pick(randomIndex, numbers) }
    if (symbols != null) repeat(options.minimumSymbols) { characters += pick(randomIndex, symbols) }

    // This only pads: once the required characters reach shownLength, nothing is added or removed.
    while (characters.size < options.shownLength) {
        characters += pick(randomIndex, allAllowed)
    }

    // This is a Fisher–Yates shuffle, and randomIndex(n) must return a value from 0 until n. For
    // example, at i = 2 the character swaps with position 0, 1 or 2.
    for (i in characters.lastIndex downTo 1) {
        val swapIndex = randomIndex(i + 1)
        val current = characters[i]
        characters[i] = characters[swapIndex]
        characters[swapIndex] = current
    }

    return characters.joinToString("")
}

private fun generatePasswordCharacters(
    options: PasswordGeneratorOptions,
    characters: String
): String {
    return if (options.avoidsAmbiguousCharacters) {
        characters.filterNot { it in AMBIGUOUS_CHARACTERS }
    } else {
        characters
    }
}

private fun pick(randomIndex: (Int) -> Int, from: String): Char {
    return from[randomIndex(from.length)]
}
