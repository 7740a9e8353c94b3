package com.fendato.domain.canvas

import com.fendato.data.local.room.entity.NoteKind
import com.fendato.data.local.room.entity.NoteMetadataEntity

/** A canvas that lives inside another note's canvas block: a canvas kept as a sub-note. */
fun NoteMetadataEntity.isEmbeddedCanvas(): Boolean = kind == NoteKind.CANVAS && isSubNote
