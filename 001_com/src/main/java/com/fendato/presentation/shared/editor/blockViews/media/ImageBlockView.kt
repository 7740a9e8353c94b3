/*
 * Renders an image block in one of two states, chosen by whether it has a stored file. With a
 * file, it shows the picture, which opens full screen on click. Without one, it offers a file
 * picker, the camera, removal and an image-link field. The stored relative path is resolved
 * through the injected MediaStorageHelper before loading, and the full-screen viewer is shown
 * through the overlay from LocalImageOverlay, which is cleared again on back. Link fetching runs
 * outside this view; fetch only seeds the field and reports failure.
 */
package com.fendato.presentation.shared.editor.blockViews.media

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.isShiftPressed
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.fendato.domain.model.ImageBlock
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.presentation.LocalImageOverlay
import com.fendato.presentation.shared.editor.ImageLinkFetch
import com.fendato.presentation.shared.editor.blockViews.SelectableBlockFrame
import com.fendato.presentation.shared.editor.components.ImageViewer
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.camera
import fendato.shared.generated.resources.editor_block_image
import fendato.shared.generated.resources.editor_could_not_load_image_from_link
import fendato.shared.generated.resources.image
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.trash
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import java.io.File

/**
 * An image block: the stored picture, or, while it has none, a button to pick a file, one for
 * the camera, and a field for an image link ([fetch] tells of a link being fetched).
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ImageBlockView(
    block: ImageBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onPickImage: () -> Unit,
    onDelete: () -> Unit,
    onRequestCamera: () -> Unit,
    fetch: ImageLinkFetch?,
    onLinkSubmitted: (String) -> Unit,
) {
    val mediaStorageHelper = koinInject<MediaStorageHelper>()
    // May be null, in which case a click on the picture opens nothing.
    val imageOverlay = LocalImageOverlay.current
    val tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    SelectableBlockFrame(inSelectionMode, onToggleSelection, Modifier.padding(vertical = 4.dp)) {
        val path = block.localFilePath
        if (path != null) {
            val absolutePath = mediaStorageHelper.getAbsoluteMediaPath(path)
            Column {
                // Loaded from the resolved absolute path as a File, filling the width with the
                // height capped at 640dp. Clicks open the viewer only outside selection mode and
                // only when Shift is not held, and back calls the overlay with empty content to
                // close it.
                AsyncImage(
                    model = File(absolutePath),
                    contentDescription = stringResource(Res.string.editor_block_image),
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier.fillMaxWidth().heightIn(max = 640.dp).clip(RoundedCornerShape(8.dp))
                        .onClick(enabled = !inSelectionMode, keyboardModifiers = { !isShiftPressed }) { imageOverlay?.invoke { ImageViewer(absolutePath, onBack = { imageOverlay {} }) } },
                )
                // A line of transfer text appears under the picture only while the helpers return
                // one; otherwise nothing is added.
                rememberMediaTransferText(path, rememberMediaAvailability(absolutePath, path))?.let {
                    Text(it, style = MaterialTheme.typography.bodySmall, color = tint)
                }
            }
        } else {
            // Seeded once per block id from the address of any fetch in progress; later changes to
            // fetch do not rewrite what is in the field.
            var link by remember(block.id) { mutableStateOf(fetch?.address.orEmpty()) }
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Picking a file, the camera and deletion each go straight to their callbacks;
                    // this view keeps no state for them.
                    Row(
                        Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onPickImage).padding(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Icon(painterResource(Res.drawable.image), contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
                        Text(stringResource(Res.string.editor_block_image), style = MaterialTheme.typography.bodyLarge, color = tint)
                    }
                    Icon(painterResource(Res.drawable.camera), contentDescription = null, tint = tint,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onRequestCamera).padding(6.dp).size(18.dp))
                    Icon(painterResource(Res.drawable.trash), contentDescription = null, tint = tint,
                        modifier = Modifier.clip(RoundedCornerShape(8.dp)).clickable(onClick = onDelete).padding(6.dp).size(18.dp))
                }
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    Icon(painterResource(Res.drawable.link), contentDescription = null, modifier = Modifier.size(16.dp), tint = tint)
                    // The link can be submitted two ways, through the keyboard Go action or the
                    // onEnterKey handler, both under the same rule: blank text is ignored and the
                    // rest is trimmed.
                    BasicTextField(
                        value = link,
                        onValueChange = { link = it },
                        singleLine = true,
                        textStyle = MaterialTheme.typography.bodyMedium.copy(color = MaterialTheme.colorScheme.onSurface),
                        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Go),
                        keyboardActions = KeyboardActions(onGo = { if (link.isNotBlank()) onLinkSubmitted(link.trim()) }),
                        modifier = Modifier.fillMaxWidth().onEnterKey { if (link.isNotBlank()) onLinkSubmitted(link.trim()) },
                    )
                }
                // The error line shows only when a fetch exists and has failed; with fetch null or
                // still pending, nothing is shown, and the typed link stays in place for another
                // try.
                if (fetch?.hasFailed == true) {
                    Text(stringResource(Res.string.editor_could_not_load_image_from_link), style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
