/*
 * Renders a web-bookmark block as either an address field or a link card, switched by whether the
 * block's url is blank. Typed text lives only in this composable until the onEnterKey handler
 * passes it, trimmed, to onUrlSubmitted. From then on, the block's own title, description, url and
 * preview image fill the card instead. A click on the card hands the url to the platform's URI
 * handler.
 */
package com.fendato.presentation.shared.editor.blockViews.media

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import com.fendato.domain.model.BookmarkBlock
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.editor.blockViews.SelectableBlockFrame
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.bookmark
import fendato.shared.generated.resources.editor_block_web_bookmark
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * A web bookmark: a field for the address until one is submitted, then a card with the page's
 * title, description and preview image (fetched by the view model); a click opens the page.
 */
@Composable
fun BookmarkBlockView(
    block: BookmarkBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onUrlSubmitted: (String) -> Unit,
) {
    val tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
    val uriHandler = LocalUriHandler.current
    SelectableBlockFrame(inSelectionMode, onToggleSelection, Modifier.padding(vertical = 4.dp)) {
        if (block.url.isBlank()) {
            // The draft is kept here, keyed by block.id, and is not written to the block until it
            // is submitted, so it is lost if the block leaves composition before then.
            var typed by remember(block.id) { mutableStateOf("") }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                Icon(painterResource(Res.drawable.bookmark), contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
                // Submission ignores blank input and trims surrounding whitespace before calling
                // onUrlSubmitted, so the block only ever receives a non-empty, trimmed address.
                BasicTextField(
                    value = typed,
                    onValueChange = { typed = it },
                    singleLine = true,
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
                    modifier = Modifier.fillMaxWidth().onEnterKey { if (typed.isNotBlank()) onUrlSubmitted(typed.trim()) },
                    decorationBox = { inner ->
                        if (typed.isEmpty()) Text(stringResource(Res.string.editor_block_web_bookmark), style = MaterialTheme.typography.bodyLarge, color = tint)
                        inner()
                    },
                )
            }
        } else {
            val shape = RoundedCornerShape(10.dp)
            // Any exception thrown by openUri, for instance when the platform has nothing to open
            // the address with, is caught and dropped, so the click does nothing rather than
            // crash.
            Row(
                Modifier.fillMaxWidth().fendatoBorder(shape).clip(shape)
                    .clickable { runCatching { uriHandler.openUri(block.url) } }.padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Weight 1 lets the text column take whatever width the optional 120dp preview
                // leaves, or the full row when there is no preview.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    // Until a title is known, the url itself serves as the heading, so the card
                    // always has one.
                    Text(block.title ?: block.url, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurface,
                        maxLines = 2, overflow = TextOverflow.Ellipsis)
                    block.description?.let {
                        Text(it, style = MaterialTheme.typography.bodySmall, color = tint, maxLines = 2, overflow = TextOverflow.Ellipsis)
                    }
                    Text(block.url, style = MaterialTheme.typography.labelSmall, color = tint, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
                // The preview is drawn only when an image address is present, cropped to fill a
                // fixed 120 by 72dp box.
                block.previewImageUrl?.let {
                    AsyncImage(model = it, contentDescription = null, contentScale = ContentScale.Crop,
                        modifier = Modifier.width(120.dp).height(72.dp).clip(RoundedCornerShape(6.dp)))
                }
            }
        }
    }
}
