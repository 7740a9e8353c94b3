/*
 * Draws a block that points to another note, using that note's metadata, which is loaded
 * asynchronously through the caller's function. The block's two flags choose what appears: the
 * cover image on top, and the icon beside the title. Stored cover paths are resolved to absolute
 * files through the media helper before Coil loads them. The whole card is one click target,
 * except in selection mode, where the shared frame's overlay takes clicks first.
 */
package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.domain.model.LinkedNoteBlock
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.shared.components.rememberNoteTitleNames
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.doc_text
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.koinInject
import java.io.File

/**
 * A link to another note: its icon (when [LinkedNoteBlock.showIcon]), its title, and its cover
 * image above them (when [LinkedNoteBlock.showCoverImage]). A click opens the note.
 */
@Composable
fun LinkedNoteBlockView(
    block: LinkedNoteBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onClick: () -> Unit,
    getMetadata: suspend (String) -> NoteMetadataEntity?,
) {
    // Starts as null and reloads whenever the linked note id changes. Until the lookup returns, or
    // if it finds nothing, the card shows no cover and the fallback icon, and it passes an empty
    // title to the title formatter.
    val metadata by produceState<NoteMetadataEntity?>(null, block.linkedNoteId) { value = getMetadata(block.linkedNoteId) }
    val mediaStorageHelper = koinInject<MediaStorageHelper>()
    val noteTitleNames = rememberNoteTitleNames()
    SelectableBlockFrame(inSelectionMode, onToggleSelection) {
        Column(
            Modifier.fillMaxWidth().padding(vertical = 2.dp).clip(RoundedCornerShape(8.dp)).clickable(onClick = onClick),
        ) {
            // A cover appears only when the block asks for it and the metadata has a path. Either
            // missing leaves the image out and the row moves to the top.
            val cover = metadata?.coverImagePath
            if (block.showCoverImage && cover != null) {
                // The stored path is relative to media storage. It is resolved here and passed as
                // a File, then cropped to a 96 dp band.
                AsyncImage(
                    model = File(mediaStorageHelper.getAbsoluteMediaPath(cover)),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().height(96.dp).clip(RoundedCornerShape(8.dp)),
                )
            }
            Row(
                Modifier.padding(vertical = 4.dp, horizontal = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                if (block.showIcon) {
                    // A note with its own icon shows it as text. Otherwise a generic document icon
                    // keeps the title aligned.
                    val icon = metadata?.icon
                    if (icon != null) {
                        Text(icon, style = MaterialTheme.typography.bodyLarge)
                    } else {
                        Icon(painterResource(Res.drawable.doc_text), contentDescription = null, modifier = Modifier.size(18.dp),
                            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f))
                    }
                }
                // Kept to one underlined line, and a long title ends in an ellipsis rather than
                // growing the card.
                Text(
                    text = noteTitleNames.shown(metadata?.title.orEmpty()),
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium, textDecoration = TextDecoration.Underline),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
