/*
 * Draws one note as a grid card that the caller fully controls: the note, its selection flags, the
 * folder name and both click handlers all come in as parameters, and the card keeps no state of
 * its own. Selection only changes how the card looks. A selected card gets a 2dp primary border;
 * any other card gets a thin outline. In selection mode, an unselected card's title and snippet
 * are also faded. Tap and long press go straight to the caller's lambdas.
 */
package com.fendato.presentation.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.presentation.shared.components.rememberNoteTitleNames

/**
 * Used by both clip and border, so the background and the outline follow the same 12dp corners.
 */
private val NoteCardShape = RoundedCornerShape(12.dp)

/**
 * A note in a grid: icon and title, the start of its text, and the folder it sits in. A selected
 * card is outlined in the primary colour; in selection mode an unselected card is dimmed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NoteCard(
    note: NoteMetadataEntity,
    isSelected: Boolean,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    isSelectionMode: Boolean,
    parentFolderName: String? = null,
    modifier: Modifier = Modifier,
) {
    // The heading uses what shown(note.title) returns, not the stored title field directly.
    val title = rememberNoteTitleNames().shown(note.title)
    val borderColor = if (isSelected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant
    // Modifier order matters here. Clip comes before background, so the surface colour is cut to
    // the rounded shape. Padding comes last, so the click area covers the whole card, including
    // its 12dp inset.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 120.dp)
            .clip(NoteCardShape)
            .background(MaterialTheme.colorScheme.surface)
            .border(if (isSelected) 2.dp else 0.5.dp, borderColor, NoteCardShape)
            .combinedClickable(onClick = onClick, onLongClick = onLongClick)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // For example, in selection mode with this card unselected, textColor has alpha 0.5.
        // Outside selection mode, every card's text is at full alpha.
        val dimmed = isSelectionMode && !isSelected
        val textColor = MaterialTheme.colorScheme.onSurface.copy(alpha = if (dimmed) 0.5f else 1f)
        // A null or blank icon is dropped by takeIf and listOfNotNull, so the title gets no
        // leading space. Otherwise the icon and title are joined by one space, e.g. "📌 Plans".
        Text(
            text = listOfNotNull(note.icon?.takeIf { it.isNotBlank() }, title).joinToString(" "),
            color = textColor,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Bold,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        // Skipping the Text entirely for a blank snippet also skips the 6dp spacedBy gap it would
        // add.
        if (note.snippet.isNotBlank()) {
            // This alpha multiplies the title's alpha: 1 × 0.7 = 0.7 normally, and 0.5 × 0.7 =
            // 0.35 when dimmed.
            Text(
                text = note.snippet,
                color = textColor.copy(alpha = textColor.alpha * 0.7f),
                style = MaterialTheme.typography.bodySmall,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
            )
        }
        // A null name omits the row, but an empty string still adds one. The outline colour does
        // not depend on dimming.
        if (parentFolderName != null) {
            Text(
                text = parentFolderName,
                color = MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
