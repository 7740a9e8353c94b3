/*
 * Holds the password generator settings and derives from them the length the generator may use.
 */
package com.fendato.domain.credentials

import kotlinx.serialization.Serializable

@Serializable
data class PasswordGeneratorOptions(
    val length: Int = 18,
    val usesUppercase: Boolean = true,
    val usesLowercase: Boolean = true,
    val usesNumbers: Boolean = true,
    val usesSymbols: Boolean = true,
    val minimumNumbers: Int = 1,
    val minimumSymbols: Int = 1,
    val avoidsAmbiguousCharacters: Boolean = true,
) {
    val enabledCharacterSetCount: Int
        get() = listOf(usesUppercase, usesLowercase, usesNumbers, usesSymbols).count { it }

    val shortestAllowedLength: Int
        get() {
            // Upper and lower case each need one character, and numbers and symbols need their
            // minimums: the defaults give 1+1+1+1 = 4, which is raised to 8.
            val requiredCharacters = (if (usesUppercase) 1 else 0) +
                (if (usesLowercase) 1 else 0) +
                (if (usesNumbers) minimumNumbers else 0) +
                (if (usesSymbols) minimumSymbols else 0)
            return requiredCharacters.coerceAtLeast(8)
        }

    /**
     * Clamps the requested length into range: 18 stays 18, 5 becomes 8, and 100 becomes 64.
     */
    val shownLength: Int
        get() = length.coerceIn(shortestAllowedLength, 64)
}
