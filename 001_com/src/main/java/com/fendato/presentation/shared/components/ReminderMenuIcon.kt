package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/** The leading icon of a reminder menu row, in onSurface unless [tint] is given. */
@Composable
internal fun ReminderMenuIcon(icon: DrawableResource, tint: Color = MaterialTheme.colorScheme.onSurface) {
    Icon(painter = painterResource(icon), contentDescription = null, modifier = Modifier.size(18.dp), tint = tint)
}
