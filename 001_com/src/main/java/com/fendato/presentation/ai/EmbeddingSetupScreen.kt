/*
 * Draws a two-step setup card whose title, body text, progress bar and buttons come from a local
 * step counter plus the EmbeddingSetupState passed in. Step 0 only explains the note index, and
 * its primary button moves the counter to 1. On step 1 the state picks the rest: Required and
 * DownloadFailed start or retry the download, Downloading offers a cancel button, DownloadComplete
 * moves on to indexing, and Indexing and Ready show no primary button. The screen owns which step
 * is visible, while the caller owns the setup state and reacts to the callbacks.
 */
package com.fendato.presentation.ai

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_download
import fendato.shared.generated.resources.ai_downloading_percent
import fendato.shared.generated.resources.ai_resume_download
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.movie_try_again
import fendato.shared.generated.resources.onboarding_continue
import org.jetbrains.compose.resources.stringResource

/**
 * Setup shown before the first chat, in two steps: what the note index is, then downloading the
 * embedding model and indexing the notes.
 */
@Composable
fun EmbeddingSetupScreen(
    setupState: EmbeddingSetupState,
    hasResumableDownload: Boolean,
    onRetry: () -> Unit,
    onCancel: () -> Unit,
    onStart: () -> Unit,
    onProceed: () -> Unit,
) {
    // The step is kept with remember, not in saved state, so it starts again at 0 whenever the
    // screen enters composition anew.
    val currentStepIndex = remember { mutableIntStateOf(0) }
    // A fresh start and a retry go through a single download callback chosen here by state, so the
    // primary click handler does not have to tell them apart.
    val onDownloadClick = if (setupState is EmbeddingSetupState.DownloadFailed) onRetry else onStart
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(Modifier.widthIn(max = 420.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Icon(Icons.Default.AutoAwesome, null, Modifier.size(40.dp), tint = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.height(20.dp))
            Text(
                text = if (currentStepIndex.intValue == 0) "Chat with your notes" else "Index your notes",
                style = MaterialTheme.typography.titleLarge,
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = if (currentStepIndex.intValue == 0) {
                    "Fendato keeps an index of your notes on this device, so answers can draw on them."
                } else {
                    stepDetail(setupState, hasResumableDownload)
                },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                textAlign = TextAlign.Center,
            )
            // Bar fraction from 0 to 1, for example 3 of 12 notes indexed gives 0.25. Indexing
            // with a total of 0 counts as done (1f) so it never divides by zero. Every other state
            // gives null, which hides the bar.
            val fraction = when (setupState) {
                is EmbeddingSetupState.Downloading -> setupState.fraction
                is EmbeddingSetupState.Indexing -> if (setupState.total == 0) 1f else setupState.completed.toFloat() / setupState.total
                else -> null
            }
            // The bar appears only on the second step, even if a download is already running while
            // the first step is shown.
            if (currentStepIndex.intValue == 1 && fraction != null) {
                Spacer(Modifier.height(16.dp))
                LinearProgressIndicator(progress = { fraction }, modifier = Modifier.fillMaxWidth())
            }
            Spacer(Modifier.height(24.dp))
            // A null label removes the primary button, so Indexing and Ready on step 1 have no
            // primary action on this screen.
            val label = primaryLabel(setupState, hasResumableDownload, currentStepIndex.intValue)
            if (label != null) {
                FendatoButtonPrimary(
                    text = label,
                    onClick = OnPrimaryClickAction(setupState, onDownloadClick, onCancel, onProceed, currentStepIndex),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Back is offered only on step 1 and only in Required or DownloadFailed, so the user
            // cannot return to the first step while downloading, after the download finishes, or
            // during indexing.
            val canGoBack = currentStepIndex.intValue > 0 &&
                (setupState == EmbeddingSetupState.Required || setupState is EmbeddingSetupState.DownloadFailed)
            if (canGoBack) {
                Spacer(Modifier.height(8.dp))
                FendatoButtonSecondary(
                    text = stringResource(Res.string.common_back),
                    onClick = GoToPreviousStepAction(canGoBack, currentStepIndex),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * On Required, the text depends on whether a paused download can be resumed. On Downloading, the
 * percentage is truncated, so a fraction of 0.456 shows 45. Ready gives an empty string.
 */
@Composable
private fun stepDetail(state: EmbeddingSetupState, hasResumableDownload: Boolean): String = when (state) {
    EmbeddingSetupState.Required ->
        if (hasResumableDownload) "The download was paused; it continues where it stopped." else "A small model that reads your notes is downloaded once."
    is EmbeddingSetupState.Downloading -> stringResource(Res.string.ai_downloading_percent, (state.fraction * 100).toInt())
    EmbeddingSetupState.DownloadComplete -> "Downloaded. Your notes are indexed next."
    is EmbeddingSetupState.DownloadFailed -> state.problem.text()
    is EmbeddingSetupState.Indexing -> "Indexing notes ${state.completed} of ${state.total}"
    EmbeddingSetupState.Ready -> ""
}

/**
 * Step 0 always shows the continue label whatever the state. On step 1 the checks run top to
 * bottom, and Indexing and Ready fall through to null.
 */
@Composable
private fun primaryLabel(state: EmbeddingSetupState, hasResumableDownload: Boolean, stepIndex: Int): String? = when {
    stepIndex == 0 -> stringResource(Res.string.onboarding_continue)
    state == EmbeddingSetupState.Required -> if (hasResumableDownload) stringResource(Res.string.ai_resume_download) else stringResource(Res.string.ai_download)
    state is EmbeddingSetupState.DownloadFailed -> stringResource(Res.string.movie_try_again)
    state is EmbeddingSetupState.Downloading -> "Cancel download"
    state == EmbeddingSetupState.DownloadComplete -> "Index notes"
    else -> null
}

/** The primary button: the first step moves on; the second downloads, stops or proceeds by state. */
internal fun onPrimaryClick(
    state: EmbeddingSetupState,
    onDownloadClick: () -> Unit,
    onPauseClick: () -> Unit,
    onProceedClick: () -> Unit,
    currentStepIndex: MutableIntState,
) {
    // On step 0 the state is ignored and the step only advances; the return stops the first tap
    // from also starting a download.
    if (currentStepIndex.intValue == 0) {
        currentStepIndex.intValue = 1
        return
    }
    when (state) {
        // This when covers every case of the sealed interface, so adding a new state makes this
        // fail to compile until it is handled here.
        EmbeddingSetupState.Required, is EmbeddingSetupState.DownloadFailed -> onDownloadClick()
        is EmbeddingSetupState.Downloading -> onPauseClick()
        EmbeddingSetupState.DownloadComplete -> onProceedClick()
        is EmbeddingSetupState.Indexing, EmbeddingSetupState.Ready -> Unit
    }
}

/**
 * Both the caller's flag and the current index must allow going back, so the step never drops
 * below 0.
 */
internal fun goToPreviousStep(canGoBack: Boolean, currentStepIndex: MutableIntState) {
    if (canGoBack && currentStepIndex.intValue > 0) currentStepIndex.intValue -= 1
}
