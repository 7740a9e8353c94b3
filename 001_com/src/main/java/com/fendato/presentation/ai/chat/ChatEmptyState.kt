/*
 * Renders the chat's empty screen: a centered icon, heading and privacy note, then three tappable
 * suggestion chips. Each chip owns a remembered visibility flag that a one-time effect flips after
 * a delay growing with its index, and two animations follow that flag so the chip fades in while
 * rising into place. Tapping a chip hands its displayed text to the caller's callback.
 */
package com.fendato.presentation.ai.chat

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoShadowElevation
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_runs_privately
import fendato.shared.generated.resources.ai_suggestion_deadlines
import fendato.shared.generated.resources.ai_suggestion_pending_tasks
import fendato.shared.generated.resources.ai_suggestion_summarize
import fendato.shared.generated.resources.ai_whats_on_your_mind
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource
import kotlin.time.Duration.Companion.milliseconds

/**
 * sidePadding is applied horizontally to the whole column, so the heading text and the full-width
 * chips share the same side margins; onSuggestionTap receives the resolved, localized string shown
 * on the chip, not a resource key.
 */
@Composable
internal fun ChatEmptyState(
    sidePadding: Dp,
    onSuggestionTap: (String) -> Unit,
) {
    // The list order sets both the on-screen order and each chip's entrance delay, since the index
    // drives the stagger below.
    val suggestions = listOf(
        stringResource(Res.string.ai_suggestion_deadlines),
        stringResource(Res.string.ai_suggestion_summarize),
        stringResource(Res.string.ai_suggestion_pending_tasks),
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = sidePadding),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            imageVector = Icons.Default.AutoAwesome,
            contentDescription = null,
            modifier = Modifier.size(40.dp),
            tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f),
        )
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(Res.string.ai_whats_on_your_mind),
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(Modifier.height(6.dp))
        Text(
            text = stringResource(Res.string.ai_runs_privately),
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelSmall,
        )
        Spacer(Modifier.height(36.dp))
        // remember and LaunchedEffect run inside the loop, so each chip's state is tied to its
        // call position; the list always has three entries in a fixed order, which keeps each flag
        // matched to the same chip.
        suggestions.forEachIndexed { i, suggestion ->
            var chipVisible by remember { mutableStateOf(false) }
            // Stagger each chip's entrance by its position in the list.
            LaunchedEffect(Unit) {
                // LaunchedEffect(Unit) runs once when the chip first enters composition, so the
                // entrance plays only on first appearance. Worked example: indices 0, 1 and 2 wait
                // 80, 160 and 240 ms, and with the 250 ms tween the last chip is fully shown at
                // about 490 ms.
                delay((80L * (i + 1)).milliseconds)
                chipVisible = true
            }
            // Each chip gets distinct labels ("a0", "o0" and so on), which tooling uses to tell
            // the animations apart.
            val chipAlpha by animateFloatAsState(
                targetValue = if (chipVisible) 1f else 0f,
                animationSpec = tween(250),
                label = "a$i",
            )
            // The chip starts 10.dp below its final position and settles at 0, so it slides upward
            // while fading in.
            val chipOffset by animateDpAsState(
                targetValue = if (chipVisible) 0.dp else 10.dp,
                animationSpec = tween(250),
                label = "o$i",
            )
            // graphicsLayer changes only how the chip is drawn, not its layout, so chips keep
            // their full space throughout and the column does not shift. clip comes before
            // clickable so the press ripple follows the 12.dp rounded corners.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 5.dp)
                    .graphicsLayer {
                        alpha = chipAlpha
                        // The animated offset is a Dp, so it is converted to pixels using the
                        // layer's density before being assigned.
                        translationY = chipOffset.toPx()
                    }
                    .clip(RoundedCornerShape(12.dp))
                    .clickable { onSuggestionTap(suggestion) },
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 0.dp,
                shadowElevation = FendatoShadowElevation.None,
            ) {
                Text(
                    text = suggestion,
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 16.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
