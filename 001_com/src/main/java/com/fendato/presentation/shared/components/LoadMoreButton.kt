/*
 * Renders a centred, clickable text label as a full-width button. It uses the shared
 * newItemButtonColor fill and white text whatever the theme. Its only behaviour is to call
 * onClick.
 */
package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_load_more
import org.jetbrains.compose.resources.stringResource

/**
 * This is rounder than smallRoundedCornerShape, and is used only for this button.
 */
private val LoadMoreShape = RoundedCornerShape(10.dp)

/** The full-width "Load more" row at the end of a list that shows only part of its items. */
@Composable
fun LoadMoreButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The two paddings do different jobs. The outer 6dp is spacing outside the clipped fill and
    // does not respond to clicks. The inner 10dp, applied after clickable, enlarges both the grey
    // fill and the touch area around the text.
    Text(
        text = stringResource(Res.string.editor_load_more),
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(LoadMoreShape)
            .background(newItemButtonColor)
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        style = MaterialTheme.typography.labelSmall,
        color = Color.White,
        textAlign = TextAlign.Center,
    )
}
