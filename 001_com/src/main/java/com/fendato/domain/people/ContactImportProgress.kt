/*
 * Import state: idle, then importing with handled and total counts, then finished holding its
 * result.
 */
package com.fendato.domain.people

sealed interface ContactImportProgress {

    data object Idle : ContactImportProgress

    data class Importing(
        val handledCount: Int,
        val totalCount: Int
    ) : ContactImportProgress

    data class Finished(val result: ContactImportResult) : ContactImportProgress
}
