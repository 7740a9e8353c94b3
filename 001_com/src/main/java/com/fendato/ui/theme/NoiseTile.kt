package com.fendato.ui.theme

import androidx.compose.ui.graphics.ImageBitmap

/**
 * Builds the paper noise tile procedurally (see [createPaperNoiseTile]).
 */
internal suspend fun noiseTile(): ImageBitmap = createPaperNoiseTile()
