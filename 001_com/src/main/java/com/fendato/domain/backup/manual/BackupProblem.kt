package com.fendato.domain.backup.manual

import org.jetbrains.compose.resources.StringResource

/**
 * Why a backup operation could not proceed.
 */
sealed interface BackupProblem {
    /**
     * A known reason, given as a string resource.
     */
    data class Known(val reason: StringResource) : BackupProblem

    /**
     * An unexpected failure with no dedicated [Known] reason, with optional [detail].
     */
    data class Unexpected(val detail: String?) : BackupProblem
}
