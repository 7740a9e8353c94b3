package com.fendato.presentation.people

import androidx.compose.ui.graphics.Color

/** Colours used to paint one person's avatar: the avatar's gradient (start to end),
 * the colour for the initials drawn on top, and the colour behind an emoji. */
data class PersonAvatarColors(
    val gradientStart: Color,
    val gradientEnd: Color,
    val initials: Color,
    val emojiBackground: Color,
)
