/*
 * Three small composables for blocks that carry no editable content: a solid divider, a three-dot
 * divider, and the mark shown for a block type this build cannot read.
 */
package com.fendato.presentation.shared.editor.blockViews

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.help_square
import org.jetbrains.compose.resources.painterResource

/** A full-width line between blocks. */
@Composable
fun SolidDividerBlockView() {
    // The 20% alpha on the text colour keeps the line faint in both light and dark themes.
    HorizontalDivider(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.2f),
    )
}

/** Three centred dots between blocks. */
@Composable
fun ThreeDotDividerBlockView() {
    // The box spans the width and centres the dots, so they sit in the middle whatever the column
    // width.
    Box(Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        Text("•   •   •", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f))
    }
}

/** A block written by a newer version: kept as stored and shown as a muted mark. */
@Composable
fun UnknownBlockView() {
    // No content description, so accessibility services skip the mark. It only takes space and
    // reveals none of the stored block.
    Icon(
        painter = painterResource(Res.drawable.help_square),
        contentDescription = null,
        modifier = Modifier.padding(vertical = 6.dp).size(18.dp),
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f),
    )
}
