package com.fendato.domain.backup.manual

import com.fendato.data.local.room.entity.CalendarEventExceptionEntity
import com.fendato.data.local.room.entity.CanvasEdgeEntity
import com.fendato.data.local.room.entity.CanvasNodeEntity
import com.fendato.data.local.room.entity.CanvasStrokeEntity
import com.fendato.data.local.room.entity.NoteBlockEntity
import com.fendato.data.local.room.entity.NoteMetadataEntity

/** The account items read from a backup that are to be imported. */
class AccountDataToImport(
    val notesToMerge: List<NoteMetadataEntity>,
    val blocksToMerge: List<NoteBlockEntity>,
    val subNotes: List<NoteMetadataEntity>,
    val subNoteBlocks: List<NoteBlockEntity>,
    val canvasNodes: List<CanvasNodeEntity>,
    val canvasEdges: List<CanvasEdgeEntity>,
    val canvasStrokes: List<CanvasStrokeEntity>,
    val calendarEventExceptions: List<CalendarEventExceptionEntity>,
)
