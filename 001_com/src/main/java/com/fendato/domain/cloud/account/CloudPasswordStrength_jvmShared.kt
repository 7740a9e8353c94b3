package com.fendato.domain.cloud.account

import com.nulabinc.zxcvbn.Zxcvbn

// A single lazily built zxcvbn instance is shared; access to it is synchronized.
private val passwordStrengthMeter: Zxcvbn by lazy { Zxcvbn() }

/**
 * Estimates how strong a candidate account password is from zxcvbn's score.
 * An empty password is always weak.
 */
fun estimateCloudPasswordStrength(password: String): CloudPasswordStrength {
    if (password.isEmpty()) return CloudPasswordStrength.WEAK
    // Measuring under the shared instance's lock keeps concurrent callers from using it at once.
    val score = synchronized(passwordStrengthMeter) { passwordStrengthMeter.measure(password).score }
    return when {
        // Score 0 or 1 is weak, 2 moderate, 3 or 4 strong.
        score < 2 -> CloudPasswordStrength.WEAK
        score < 3 -> CloudPasswordStrength.MODERATE
        else -> CloudPasswordStrength.STRONG
    }
}
