package com.fendato.presentation.people

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.fendato.ui.theme.LocalAppIsDark

/** A full turn of the hue wheel. */
private const val DEGREES_IN_A_CIRCLE = 360

/** Multiplier when hashing each note id character. */
private const val HUE_HASH_MULTIPLIER = 31

/** Hue shift for the end of the avatar gradient. */
private const val AVATAR_SECOND_HUE_SHIFT = 38f

/** Hue shift for the secondary glow blob. */
private const val GLOW_SECOND_HUE_SHIFT = 45f

/** Hue shift for the third glow blob. */
private const val GLOW_THIRD_HUE_SHIFT = -25f

/**
 * Derives a stable hue from a person's note id.
 *
 * The same note id always yields the same hue in 0 until 360.
 */
fun personHue(personNoteId: String): Int =
    personNoteId.fold(0) { accumulated, character -> accumulated * HUE_HASH_MULTIPLIER + character.code }
        .mod(DEGREES_IN_A_CIRCLE)

/**
 * Returns the avatar colours for a person, keyed off their note id's hue.
 *
 * It reads the app theme from [LocalAppIsDark], so a person's avatar recolours when the theme changes.
 */
@Composable
fun personAvatarColors(personNoteId: String): PersonAvatarColors {
    // For example, "ab" hashes to 97 * 31 + 98 = 3105, and 3105 mod 360 = 225. An overflowing hash
    // still lands in 0 until 360 because mod is never negative.
    val hue = personHue(personNoteId).toFloat()
    return if (LocalAppIsDark.current) {
        // The dark branch pairs a deep gradient with near-white initials, and the light branch
        // inverts both, so initials contrast with the gradient in either theme.
        PersonAvatarColors(
            gradientStart = hslColor(hue, saturation = 0.85f, lightness = 0.44f),
            gradientEnd = hslColor(hue + AVATAR_SECOND_HUE_SHIFT, saturation = 0.72f, lightness = 0.32f),
            initials = hslColor(hue, saturation = 0.45f, lightness = 0.92f),
            emojiBackground = hslColor(hue, saturation = 0.65f, lightness = 0.22f),
        )
    } else {
        PersonAvatarColors(
            gradientStart = hslColor(hue, saturation = 0.85f, lightness = 0.84f),
            gradientEnd = hslColor(hue + AVATAR_SECOND_HUE_SHIFT, saturation = 0.72f, lightness = 0.70f),
            initials = hslColor(hue, saturation = 0.45f, lightness = 0.24f),
            emojiBackground = hslColor(hue, saturation = 0.65f, lightness = 0.94f),
        )
    }
}

/** Returns the background-glow colours for a person, using the SAME hue as [personAvatarColors]. */
@Composable
fun personGlowColors(personNoteId: String): PersonGlowColors {
    val hue = personHue(personNoteId).toFloat()
    val dark = LocalAppIsDark.current
    val mainLightness = if (dark) 0.34f else 0.86f
    val softLightness = if (dark) 0.26f else 0.91f
    // Shifted hues can leave 0 until 360. For example, 340 + 45 = 385 and 10 - 25 = -15, which
    // hslColor wraps to 25 and 345.
    return PersonGlowColors(
        topLeftSpot = hslColor(hue, saturation = 0.80f, lightness = mainLightness),
        topRightSpot = hslColor(hue + GLOW_SECOND_HUE_SHIFT, saturation = 0.85f, lightness = softLightness),
        lowerSpot = hslColor(hue + GLOW_THIRD_HUE_SHIFT, saturation = 0.70f, lightness = softLightness),
        wash = hslColor(hue, saturation = 0.55f, lightness = mainLightness),
        avatarShadow = hslColor(hue, saturation = 0.60f, lightness = 0.35f, alpha = 0.55f),
    )
}

/** Builds a [Color] from HSL components (hue in degrees, wrapped into 0 until 360; saturation and lightness in 0..1). */
private fun hslColor(hue: Float, saturation: Float, lightness: Float, alpha: Float = 1f): Color =
    Color.hsl(hue.mod(DEGREES_IN_A_CIRCLE.toFloat()), saturation, lightness, alpha)
