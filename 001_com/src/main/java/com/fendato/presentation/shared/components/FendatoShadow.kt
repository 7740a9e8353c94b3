package com.fendato.presentation.shared.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp

// Shadow colours of elevated surfaces: a soft, wide ambient shade under a darker spot shade.
val fendatoShadowSpotColor: Color = Color.Black.copy(alpha = 0.18f)
val fendatoShadowAmbientColor: Color = Color.Black.copy(alpha = 0.08f)

/** A lighter spot shade for small surfaces such as swatches. */
val fendatoShadowSpotColorSoft: Color = Color.Black.copy(alpha = 0.10f)

/** The stronger shade of floating pills and menus. */
val FendatoPillShadowSpotColor: Color = Color.Black.copy(alpha = 0.24f)
val FendatoPillShadowAmbientColor: Color = Color.Black.copy(alpha = 0.10f)

/** The app's shadow for an elevated surface of [shape]; comes before the clip so it is not cut. */
fun Modifier.customFendatoShadow(
    shape: Shape,
    elevation: Dp = FendatoShadowElevation.Standard,
    spotColor: Color = fendatoShadowSpotColor,
    ambientColor: Color = fendatoShadowAmbientColor,
): Modifier = shadow(elevation = elevation, shape = shape, clip = false, ambientColor = ambientColor, spotColor = spotColor)
