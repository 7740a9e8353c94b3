/*
 * Lays out a vertically centred column of a title and two option cards, one local and one
 * external, each wired to its own setup callback. The local card's subtitle is chosen from the two
 * nullable inputs in a fixed order. A progress bar is added under that card only while a download
 * is running.
 */
package com.fendato.presentation.ai.chat

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Memory
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.LocalAiUnsupportedReason
import com.fendato.domain.ai.models.ModelDownloadProgress
import com.fendato.presentation.ai.components.ModelOptionCard
import com.fendato.presentation.ai.text
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_downloading_percent
import fendato.shared.generated.resources.ai_external_ai
import fendato.shared.generated.resources.ai_local_ai
import fendato.shared.generated.resources.ai_manage_on_device_models
import fendato.shared.generated.resources.ai_model_unavailable
import fendato.shared.generated.resources.ai_paused
import org.jetbrains.compose.resources.stringResource

/**
 * Shown in place of the chat when no model can answer yet: offers setting up a local model (unless
 * the device cannot run one) or an external provider, with a running download's progress.
 */
@Composable
fun ModelUnavailablePrompt(
    sidePadding: Dp,
    progress: ModelDownloadProgress?,
    reason: LocalAiUnsupportedReason?,
    onLocalSetup: () -> Unit,
    onExternalSetup: () -> Unit,
) {
    // `spacedBy` with `CenterVertically` both spaces the children 10dp apart and centres the whole
    // group in the available height.
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = sidePadding),
        verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(Res.string.ai_model_unavailable),
            style = MaterialTheme.typography.titleLarge,
            color = MaterialTheme.colorScheme.onBackground,
            textAlign = TextAlign.Center,
        )
        // With the 10dp spacing on both sides of this Spacer, the title sits 30dp above the first
        // card, while the other children stay 10dp apart.
        Spacer(Modifier.height(10.dp))
        // An unsupported reason wins over every download state. With both a reason and a running
        // download, the subtitle shows the reason while the progress bar below still appears. With
        // neither, the subtitle offers managing on-device models.
        val localSubtitle = when {
            reason != null -> reason.text()
            progress is ModelDownloadProgress.Downloading ->
                stringResource(Res.string.ai_downloading_percent, (progress.fraction * 100).toInt())
            progress is ModelDownloadProgress.Paused -> stringResource(Res.string.ai_paused)
            progress is ModelDownloadProgress.Failed -> progress.problem.text()
            else -> stringResource(Res.string.ai_manage_on_device_models)
        }
        ModelOptionCard(
            icon = { Icon(Icons.Default.Memory, null, Modifier.size(22.dp)) },
            title = stringResource(Res.string.ai_local_ai),
            subtitle = localSubtitle,
            onClick = onLocalSetup,
        )
        // `progress` is a plain parameter, so the is-check smart-casts it and lets the bar's
        // lambda read `fraction`.
        if (progress is ModelDownloadProgress.Downloading) {
            LinearProgressIndicator(progress = { progress.fraction }, modifier = Modifier.padding(horizontal = 4.dp))
        }
        // The external card is always shown and has no subtitle.
        ModelOptionCard(
            icon = { Icon(Icons.Default.Cloud, null, Modifier.size(22.dp)) },
            title = stringResource(Res.string.ai_external_ai),
            subtitle = null,
            onClick = onExternalSetup,
        )
    }
}
