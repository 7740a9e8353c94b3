package com.fendato.domain.importer

/**
 * Decides WHEN an import progress event is worth publishing.
 *
 * The tracker folds attachment bytes into the fraction, so the bar keeps
 * moving while files copy, and it publishes ONLY when the UI-visible
 * snapshot actually changed: the counter, the whole-percent fraction, or
 * the file being copied — never on a raw byte tick.
 */
class ImportProgressTracker(
    private val totalNoteCount: Int,
    private val totalWorkBytes: Long,
    private val publish: (ImportProgress.Importing) -> Unit,
) {

    private var handledNoteCount: Int = 0
    private var doneWorkBytes: Long = 0L
    private var lastPublished: ImportProgress.Importing? = null

    /** A note was handled — [noteBytes] of work done. */
    fun noteHandled(noteBytes: Long) {
        handledNoteCount += 1
        doneWorkBytes += noteBytes
        publishIfVisiblyChanged(copyingFileName = null, bytesInProgress = 0L)
    }

    /** An attachment is mid-copy: [copiedBytes] into a file called [fileName]. */
    fun attachmentCopying(fileName: String, copiedBytes: Long) {
        publishIfVisiblyChanged(copyingFileName = fileName, bytesInProgress = copiedBytes)
    }

    /** An attachment copy finished: [attachmentBytes] of work done, nothing published. */
    fun attachmentFinished(attachmentBytes: Long) {
        // These bytes surface in the fraction with the next published event.
        doneWorkBytes += attachmentBytes
    }

    private fun publishIfVisiblyChanged(copyingFileName: String?, bytesInProgress: Long) {
        // Byte progress when the total work is known, otherwise the share
        // of handled notes.
        val fraction = when {
            // The fraction is clamped, so done plus in-flight bytes beyond the total still show a
            // full bar.
            totalWorkBytes > 0L ->
                ((doneWorkBytes + bytesInProgress).toFloat() / totalWorkBytes).coerceIn(0f, 1f)
            totalNoteCount > 0 -> handledNoteCount.toFloat() / totalNoteCount
            else -> 0f
        }
        val next = ImportProgress.Importing(
            handledNoteCount = handledNoteCount,
            totalNoteCount = totalNoteCount,
            doneFraction = fraction,
            copyingFileName = copyingFileName,
        )
        val previous = lastPublished
        // With nothing published yet, the first snapshot always goes out.
        val unchanged = previous != null &&
            previous.handledNoteCount == next.handledNoteCount &&
            previous.copyingFileName == next.copyingFileName &&
            previous.doneFraction.wholePercent() == next.doneFraction.wholePercent()
        if (unchanged) return
        // Only published snapshots are remembered, so small changes add up against the last shown
        // state until one crosses a visible step.
        lastPublished = next
        publish(next)
    }

    /**
     * This truncates: 0.419 and 0.411 both give 41, so movement within one percent is not
     * published.
     */
    private fun Float.wholePercent(): Int = (this * 100).toInt()
}
