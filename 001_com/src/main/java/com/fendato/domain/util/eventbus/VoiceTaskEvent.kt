package com.fendato.domain.util.eventbus

import com.fendato.domain.model.NoteBlock

/** A task spoken in, to be appended to the daily note of [dateString]. */
data class VoiceTaskEvent(
    val dateString: String,
    val block: NoteBlock,
)
