/*
 * Gives random indices below a bound from one lazily created, shared SecureRandom.
 */
package com.fendato.domain.credentials

import java.security.SecureRandom

private val secureRandom: SecureRandom by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SecureRandom() }

internal fun secureRandomIndex(bound: Int): Int = secureRandom.nextInt(bound)
