/*
 * Lists every step the cloud account screen can show, covering loading, welcome, sign-up, log-in,
 * recovery and signed-in account changes.
 */
package com.fendato.presentation.settings.cloud

enum class CloudAccountStep {
    LOADING,
    WELCOME,
    SIGN_UP_EMAIL,
    SIGN_UP_DETAILS,
    SIGN_UP_RECOVERY_WORDS,
    LOG_IN,
    RECOVERY_EMAIL,
    RECOVERY_WORDS,
    RECOVERY_NEW_PASSWORD,
    SIGNED_IN,
    CHANGE_PASSWORD,
    CHANGE_PASSWORD_CODE,
    CHANGE_EMAIL,
    CHANGE_EMAIL_CODE,
    RECOVERY_WORDS_PASSWORD,
    SHOW_RECOVERY_WORDS,
    DELETE_ACCOUNT,
}
