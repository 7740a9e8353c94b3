package com.fendato.presentation.shared.editor

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** The rounded outline of blocks drawn as cards: media, credentials, board and gallery cards. */
val defaultBlockShape = RoundedCornerShape(8.dp)
