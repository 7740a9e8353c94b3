/*
 * Draws the shared frame of the overview screens: a full-size padded column whose first row holds
 * a back button, a weighted title and an optional trailing action, followed by the caller's
 * content in the same column. OverviewMonthHeader supplies the label that the lists place above
 * each month group.
 */
package com.fendato.presentation.home.overview

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import org.jetbrains.compose.resources.stringResource

/** The frame of an overview screen: back button, title and an optional action, then the content. */
@Composable
internal fun OverviewPage(
    title: String,
    onBack: () -> Unit,
    action: @Composable () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    // The padding applies to the header row and the content alike; content runs in this
    // ColumnScope, so callers can use column modifiers such as weight.
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(Res.string.common_back)) }
            // Weight 1f gives the title all width left after the button and the action, which
            // keeps the action at the row's end even when the title is short.
            Text(title, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
            // With the default empty lambda nothing is drawn here, and the title still fills the
            // row.
            action()
        }
        content()
    }
}

/** The month header above a group of an overview list. */
@Composable
internal fun OverviewMonthHeader(monthYear: String) {
    // The top padding is larger than the bottom so each header sits apart from the previous
    // group's last item.
    Text(
        monthYear,
        style = MaterialTheme.typography.labelLarge,
        color = MaterialTheme.colorScheme.primary,
        modifier = Modifier.padding(top = 14.dp, bottom = 6.dp),
    )
}
