package com.fendato.domain.importer

/**
 * The state of a vault import, as shown by the Import screen.
 */
sealed interface ImportProgress {

    /**
     * This is the state before any run has begun. As a data object, every instance compares equal
     * and it needs no fields.
     */
    data object NotStarted : ImportProgress

    /**
     * A snapshot of the current run. [doneFraction] is the share of
     * known work already done, 0..1.
     */
    data class Importing(
        val handledNoteCount: Int,
        val totalNoteCount: Int,
        val doneFraction: Float,
        /** The attachment being copied right now, when one is. */
        val copyingFileName: String? = null,
    ) : ImportProgress

    /** The user asked to stop and the run is winding down. */
    data object Stopping : ImportProgress

    /** The run was stopped before it finished. */
    data object Stopped : ImportProgress

    /** The run is over, with its [result]. */
    data class Finished(val result: ImportResult) : ImportProgress
}
