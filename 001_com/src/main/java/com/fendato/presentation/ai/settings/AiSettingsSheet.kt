/*
 * Shows the AI settings as a bottom sheet with three option cards and a close button. It reads
 * generation mode, external provider and knowledge mode from the view model as Compose state, so
 * each card's subtitle follows the current values. All clicks go to caller callbacks, and the
 * sheet changes no state itself.
 */
package com.fendato.presentation.ai.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.AiGenerationMode
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.ai.components.ModelOptionCard
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_external_ai
import fendato.shared.generated.resources.ai_external_ai_active
import fendato.shared.generated.resources.ai_external_ai_subtitle
import fendato.shared.generated.resources.ai_fine_tuning
import fendato.shared.generated.resources.ai_local_ai
import fendato.shared.generated.resources.ai_local_ai_subtitle
import fendato.shared.generated.resources.ai_not_supported_by_hardware
import fendato.shared.generated.resources.ai_settings_title
import fendato.shared.generated.resources.common_close
import org.jetbrains.compose.resources.stringResource

/**
 * The caller owns the expanded flag, so the option callbacks do not close the sheet unless the
 * caller clears that flag itself.
 */
@Composable
fun AiSettingsSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    viewModel: RagViewModel,
    onLocalAiClick: () -> Unit,
    onExternalAiClick: () -> Unit,
    onFineTuningClick: () -> Unit,
) {
    // collectAsState makes these reads trigger recomposition whenever a flow emits, which keeps
    // the card subtitles in sync.
    val aiGenerationMode by viewModel.aiGenerationMode.collectAsState()
    val selectedExternalAiProvider by viewModel.selectedExternalAiProvider.collectAsState()
    val knowledgeMode by viewModel.knowledgeMode.collectAsState()

    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.ai_settings_title),
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            // Any non-null localAiUnsupportedReason swaps in the generic hardware message; the
            // reason's own value is never shown.
            ModelOptionCard(
                title = stringResource(Res.string.ai_local_ai),
                subtitle = viewModel.localAiUnsupportedReason?.let { stringResource(Res.string.ai_not_supported_by_hardware) } ?: stringResource(Res.string.ai_local_ai_subtitle),
                onClick = onLocalAiClick,
            )

            Spacer(Modifier.height(10.dp))
            // The provider's label appears only when the mode is EXTERNAL; in any other mode the
            // generic subtitle is shown even though a provider is still collected.
            ModelOptionCard(
                title = stringResource(Res.string.ai_external_ai),
                subtitle = if (aiGenerationMode == AiGenerationMode.EXTERNAL) stringResource(Res.string.ai_external_ai_active, selectedExternalAiProvider.label()) else stringResource(Res.string.ai_external_ai_subtitle),
                onClick = onExternalAiClick,
            )

            Spacer(Modifier.height(10.dp))
            // The subtitle is the knowledge mode's label, so it changes each time knowledgeMode
            // emits.
            ModelOptionCard(
                title = stringResource(Res.string.ai_fine_tuning),
                subtitle = knowledgeMode.label(),
                onClick = onFineTuningClick,
            )

            // This uses the same onDismiss as the sheet, so closing by button or by dismiss
            // reaches the caller the same way.
            FendatoButtonPrimary(
                text = stringResource(Res.string.common_close),
                onClick = onDismiss,
                modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            )
        }
    }
}
