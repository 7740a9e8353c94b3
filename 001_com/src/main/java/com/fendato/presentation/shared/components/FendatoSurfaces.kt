package com.fendato.presentation.shared.components

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties

/** The corner shape of small controls such as chips, toggles and hovered rows. */
val smallRoundedCornerShape = RoundedCornerShape(8.dp)

/** A faint fill for hovered or active rows and small controls. */
@Composable
fun subtleFillColor(): Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.06f)

/** The fill of the "new item" button at the end of lists and boards, a grey white reads on in either theme. */
val newItemButtonColor: Color
    @Composable get() = Color(0xFF474747)

/** A dialog that fills the window instead of taking the platform's default dialog width. */
fun fullScreenDialogProperties(): DialogProperties = DialogProperties(usePlatformDefaultWidth = false)
