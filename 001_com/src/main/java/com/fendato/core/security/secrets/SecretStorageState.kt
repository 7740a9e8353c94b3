package com.fendato.core.security.secrets

sealed interface SecretStorageState {
    /** The store has not read its file yet. */
    data object Initialising : SecretStorageState

    /** Secrets are readable by anyone who can read the file; [reason] and [remedy] are shown. */
    data class StoredInPlainText(val reason: String, val remedy: String) : SecretStorageState
}
