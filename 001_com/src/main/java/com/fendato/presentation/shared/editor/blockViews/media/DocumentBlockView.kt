/*
 * Renders a document block as a single clickable row whose action depends on whether the block's
 * stored path can be resolved. With a resolved path, a click opens the absolute file with the
 * block's MIME type; without one, a click asks to pick a document. The relative path is resolved
 * through the injected MediaStorageHelper. The subtitle shows transfer text from the shared media
 * helpers when there is any, and otherwise the stored file size.
 */
package com.fendato.presentation.shared.editor.blockViews.media

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.DocumentBlock
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.shared.editor.blockViews.SelectableBlockFrame
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.document_text_12
import fendato.shared.generated.resources.editor_block_document_file
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

/**
 * A document block: the stored file's name and size, opened with a click; while it has no file,
 * a button to pick one.
 */
@Composable
fun DocumentBlockView(
    block: DocumentBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onPickDocument: () -> Unit,
    onOpenFile: (filePath: String, mimeType: String) -> Unit,
) {
    val mediaStorageHelper = koinInject<MediaStorageHelper>()
    val tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    val path = block.localFilePath
    SelectableBlockFrame(inSelectionMode, onToggleSelection, Modifier.padding(vertical = 4.dp)) {
        // Only a stored relative path is resolved; with none, the absolute path stays null, which
        // drives both the click action and the label below.
        val absolutePath = path?.let { mediaStorageHelper.getAbsoluteMediaPath(it) }
        Row(
            Modifier.clip(RoundedCornerShape(8.dp))
                .clickable { if (absolutePath != null) onOpenFile(absolutePath, block.mimeType) else onPickDocument() }
                .padding(8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(painterResource(Res.drawable.document_text_12), contentDescription = null, modifier = Modifier.size(22.dp), tint = tint)
            // Either null falls back to the pick-a-file label, matching the click handler, which
            // picks rather than opens whenever the absolute path is missing.
            if (path == null || absolutePath == null) {
                Text(stringResource(Res.string.editor_block_document_file), style = MaterialTheme.typography.bodyLarge, color = tint)
            } else {
                Column {
                    // An empty fileName falls back to the stored path so the row always has a
                    // title.
                    Text(block.fileName.ifEmpty { path }, style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
                    val transfer = rememberMediaTransferText(path, rememberMediaAvailability(absolutePath, path))
                    // The transfer text, when not null, replaces the file size beneath the name.
                    Text(transfer ?: block.fileSizeString, style = MaterialTheme.typography.bodySmall, color = tint)
                }
            }
        }
    }
}
