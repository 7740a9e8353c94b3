/*
 * Strength levels the password estimator returns, ordered weakest to strongest.
 */
package com.fendato.domain.cloud.account

enum class CloudPasswordStrength { WEAK, MODERATE, STRONG }
