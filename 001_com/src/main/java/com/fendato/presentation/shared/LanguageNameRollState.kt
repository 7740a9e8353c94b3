package com.fendato.presentation.shared

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Drives the "name roll" used when a new language is picked. The output blurs,
 * a list of language names scrolls past, and the roll glides to a stop on the
 * chosen name. The output then sharpens back up.
 */
class LanguageNameRollState {

    /** Blur amount, 0 (sharp) .. 1 (fully blurred). */
    val blurAmount = Animatable(0f)

    /** Opacity of the rolled names, 0 (hidden) .. 1 (fully shown). */
    val namesAlpha = Animatable(0f)

    /**
     * Roll progress in list-index units: 0 sits on [rollingNames]'s first name,
     * `namesRolledPast.size` sits on the chosen name.
     */
    val rollPosition = Animatable(0f)

    /** The names shown along the roll, set by [blurAndRollTo]. */
    var rollingNames: List<String> by mutableStateOf(emptyList())
        private set

    /** Blurs the output and rolls past [namesRolledPast] down to [chosenLanguageName]. */
    suspend fun blurAndRollTo(
        chosenLanguageName: String,
        namesRolledPast: List<String>,
        namesBelow: List<String>,
    ) {
        // The chosen name lands at index namesRolledPast.size, which is the roll target below. For
        // example, three names rolled past put the chosen name at index 3.
        rollingNames = namesRolledPast + chosenLanguageName + namesBelow
        // Restarts from the first name even after an earlier roll. With no names rolled past, the
        // target is 0 and the roll does not move.
        rollPosition.snapTo(0f)
        // Returns only once blur, fade and roll all finish, which takes about ROLL_MS (1000 ms).
        coroutineScope {
            launch { blurAmount.animateTo(1f, tween(BLUR_IN_MS)) }
            launch { namesAlpha.animateTo(1f, tween(NAMES_IN_MS)) }
            rollPosition.animateTo(namesRolledPast.size.toFloat(), tween(ROLL_MS, easing = NameRollEasing))
        }
    }

    /** Clears the rolled names away and sharpens the output back up. */
    suspend fun sharpen() {
        // Returns after both fades finish, which takes about SHARPEN_MS.
        coroutineScope {
            launch { namesAlpha.animateTo(0f, tween(SHARPEN_MS)) }
            blurAmount.animateTo(0f, tween(SHARPEN_MS))
        }
    }

    private companion object {
        const val BLUR_IN_MS = 400
        const val NAMES_IN_MS = 120
        const val ROLL_MS = 1000
        const val SHARPEN_MS = 380
    }
}
