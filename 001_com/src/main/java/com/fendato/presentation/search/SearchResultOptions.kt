/*
 * Derives what a search result's menu may offer from its note. Daily notes cannot be renamed,
 * favorited or trashed, and embedded canvases cannot be favorited or trashed. The daily note with
 * a fixed marker date stands for pinned blocks. Opening that note resolves to today's date instead
 * of its stored date.
 */
package com.fendato.presentation.search

import androidx.compose.runtime.Composable
import com.fendato.domain.canvas.isEmbeddedCanvas
import com.fendato.domain.model.NoteSearchResult
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.search_add_to_favorites
import fendato.shared.generated.resources.search_remove_from_favorites
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlin.time.Clock
import org.jetbrains.compose.resources.stringResource

private const val PINNED_BLOCKS_DAILY_NOTE_DATE = "global_pinned"

internal val NoteSearchResult.canBeRenamed: Boolean
    get() = !note.isDaily

internal val NoteSearchResult.canBeFavoritedOrTrashed: Boolean
    get() = !note.isDaily && !note.isEmbeddedCanvas()

internal val NoteSearchResult.isPinnedBlocks: Boolean
    get() = note.isDaily && note.dateString == PINNED_BLOCKS_DAILY_NOTE_DATE

internal val NoteSearchResult.dailyDateToOpen: String?
    get() = when {
        !note.isDaily -> null
        // The pinned-blocks note has no real day, so it opens today's date in the system time
        // zone, formatted as LocalDate's yyyy-MM-dd string.
        isPinnedBlocks -> Clock.System.todayIn(TimeZone.currentSystemDefault()).toString()
        else -> note.dateString
    }

internal val NoteSearchResult.favoriteOptionLabel: String
    /**
     * The label flips with the note's favorite state. It can only be read during composition
     * because stringResource is composable.
     */
    @Composable get() = stringResource(
        if (note.isFavorite) Res.string.search_remove_from_favorites else Res.string.search_add_to_favorites
    )
