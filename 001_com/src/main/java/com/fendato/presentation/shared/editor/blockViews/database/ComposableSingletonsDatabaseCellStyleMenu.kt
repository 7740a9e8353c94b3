/*
 * Supplies the palette icon for the database cell style menu as one shared lambda that draws
 * through DatabaseOptionIcon.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.palette

internal val paletteIcon: @Composable () -> Unit = @Composable { DatabaseOptionIcon(icon = Res.drawable.palette) }
