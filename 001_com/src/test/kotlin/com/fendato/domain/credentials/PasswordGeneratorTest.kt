/*
 * Checks that generatePassword follows its options: the length is exactly 20, there are at least 3
 * digits and at least 2 characters from the listed symbol set, and none of I, O, l, 0 or 1
 * appears.
 */
package com.fendato.domain.credentials

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class PasswordGeneratorTest {
    @Test
    fun generatedPasswordHasTheShownLengthAndTheRequiredCharacters() {
        val options = PasswordGeneratorOptions(length = 20, minimumNumbers = 3, minimumSymbols = 2)
        val password = generatePassword(options)
        assertEquals(20, password.length)
        assertTrue(password.count { it.isDigit() } >= 3)
        assertTrue(password.count { it in "!@#$%^&*-_+=?" } >= 2)
        assertTrue(password.none { it in "IOl01" })
    }
}
