/*
 * Reacts to a failure in the note headings flow by printing the stack trace and emitting nothing.
 */
package com.fendato.presentation.home.overview.tasks

import kotlinx.coroutines.flow.FlowCollector

internal class NoteHeadingsErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<Map<String, String>>, cause: Throwable) {
        cause.printStackTrace()
    }
}
