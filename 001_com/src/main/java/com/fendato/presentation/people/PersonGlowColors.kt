package com.fendato.presentation.people

import androidx.compose.ui.graphics.Color

/**
 * The colour stops for a person page's backdrop glow.
 *
 * @property topLeftSpot Glow in the top-left corner.
 * @property topRightSpot Glow in the top-right corner.
 * @property lowerSpot Glow in the lower part.
 * @property wash Flat base wash.
 * @property avatarShadow Shadow colour under the avatar.
 */
data class PersonGlowColors(
    val topLeftSpot: Color,
    val topRightSpot: Color,
    val lowerSpot: Color,
    val wash: Color,
    val avatarShadow: Color,
)
