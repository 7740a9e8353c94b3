/*
 * Animates a mock of the editor's slash menu for the update notes: a fixed "/" line above a menu
 * card that lists five block kinds, with one option drawn as selected. A coroutine starts once
 * when the preview enters composition and advances the selected index every 900 ms. After the last
 * kind it wraps back to the first. Each change of the index recomposes the option rows. The menu
 * only looks interactive, since its options do nothing on click.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.fendatoBorder
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_block_checkbox
import fendato.shared.generated.resources.editor_block_heading_1
import fendato.shared.generated.resources.editor_block_quote
import fendato.shared.generated.resources.editor_block_text
import fendato.shared.generated.resources.editor_block_toggle_list
import fendato.shared.generated.resources.editor_slash_section_basic_blocks
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The clip and the border both use this shape, so they share the same 12 dp corners.
 */
private val SlashMenuShape = RoundedCornerShape(12.dp)

/**
 * The highlight steps through the kinds in this order, and the list's size sets where the counter
 * below wraps.
 */
private val PreviewBlockKinds: List<StringResource> = listOf(
    Res.string.editor_block_text,
    Res.string.editor_block_heading_1,
    Res.string.editor_block_checkbox,
    Res.string.editor_block_toggle_list,
    Res.string.editor_block_quote,
)

/**
 * Preview for the editor update: a note line with a typed "/" and the slash menu under it, its
 * highlight stepping down the block kinds and starting over.
 */
@Composable
fun SlashMenuUpdatePreview() {
    // Index into PreviewBlockKinds of the option drawn as selected; it starts at the first entry.
    var highlighted by remember { mutableIntStateOf(0) }
    // Keyed on Unit, so the loop starts once and is cancelled when the preview leaves composition;
    // recomposition does not restart it.
    LaunchedEffect(Unit) {
        while (true) {
            delay(900.milliseconds)
            // The modulo wraps the index: with five kinds, 4 becomes (4 + 1) % 5 = 0, back to the
            // first kind.
            highlighted = (highlighted + 1) % PreviewBlockKinds.size
        }
    }
    UpdatePreviewFrame {
        Column(
            modifier = Modifier.padding(top = UpdatePreviewNoteTopPadding, start = 24.dp, end = 24.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            UpdatePreviewNoteTopButtons()
            // A plain Text rather than a field, so nothing can be typed at this line.
            Text(text = "/", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurface)
            // Clip comes before background, so the surface color fills only the rounded shape.
            Column(
                modifier = Modifier
                    .width(260.dp)
                    .clip(SlashMenuShape)
                    .background(MaterialTheme.colorScheme.surface)
                    .fendatoBorder(SlashMenuShape)
                    .padding(vertical = 6.dp),
            ) {
                Text(
                    text = stringResource(Res.string.editor_slash_section_basic_blocks),
                    modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                // Only the row whose index equals highlighted gets selected = true, so one option
                // at a time shows as highlighted; onClick is empty.
                PreviewBlockKinds.forEachIndexed { index, kind ->
                    FendatoDesktopMenuOption(text = stringResource(kind), onClick = {}, selected = index == highlighted)
                }
            }
        }
    }
}
