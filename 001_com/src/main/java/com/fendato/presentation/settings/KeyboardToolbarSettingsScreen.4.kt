package com.fendato.presentation.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItemIcon
import com.fendato.presentation.shared.editor.toolbar.label
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.circle_plus
import fendato.shared.generated.resources.settings_toolbar_add_button
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun AvailableToolbarItemRow(
    item: KeyboardToolbarItem,
    onAdd: () -> Unit,
) {
    // clickable comes before height and padding, so the whole full-width row, padding included, is
    // the tap target and ripple area.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(onClick = onAdd)
                .height(ToolbarEntryRowHeight)
                .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ToolbarItemPreview(item)
        Spacer(modifier = Modifier.width(16.dp))
        // weight(1f) lets the label take the leftover width, which pushes the add icon to the
        // trailing edge.
        Text(
            text = item.label(),
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.weight(1f),
        )

        // The icon has no click handler of its own; the row handles taps. Its description includes
        // the item label so each row's add action reads distinctly.
        Icon(
            painter = painterResource(Res.drawable.circle_plus),
            contentDescription =
                stringResource(Res.string.settings_toolbar_add_button, item.label()),
            tint = MaterialTheme.colorScheme.primary,
            modifier = Modifier.size(20.dp),
        )
    }
}

@Composable
private fun ToolbarItemPreview(item: KeyboardToolbarItem) {
    // A fixed 24dp box keeps every label starting at the same offset.
    Box(
        modifier = Modifier.size(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        KeyboardToolbarItemIcon(
            item = item,
            tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
        )
    }
}
