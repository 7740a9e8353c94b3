/*
 * Shows a bottom sheet for tuning the AI assistant: one section picks the knowledge source and one
 * picks the response length. The current choices come from the RagViewModel's knowledgeMode and
 * maxOutputTokens flows. Each option's click passes its view model setter to the closeAnd callback
 * that FendatoBottomSheet hands to its content. The view model, not the sheet, holds the selected
 * values.
 */
package com.fendato.presentation.ai.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.KnowledgeMode
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_fine_tuning
import fendato.shared.generated.resources.ai_knowledge_default_subtitle
import fendato.shared.generated.resources.ai_knowledge_notes_only_subtitle
import fendato.shared.generated.resources.ai_knowledge_source
import fendato.shared.generated.resources.ai_knowledge_world_only_subtitle
import fendato.shared.generated.resources.ai_response_length
import fendato.shared.generated.resources.common_close
import org.jetbrains.compose.resources.stringResource

/**
 * Used by both section labels. The sheet's own horizontal content padding is set to zero, so
 * without this the labels would sit flush against the edges.
 */
private val SectionLabelHorizontalPadding = 20.dp

@Composable
fun FineTuningSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    viewModel: RagViewModel,
) {
    // collectAsState recomposes the sheet each time these flows emit. A highlight therefore moves
    // only after the view model publishes the new value, not at the moment of the click.
    val selectedMode by viewModel.knowledgeMode.collectAsState()
    val selectedMaxOutputTokens by viewModel.maxOutputTokens.collectAsState()

    // The content lambda receives closeAnd, and every click handler in the sheet, including the
    // Close button, goes through it.
    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.ai_fine_tuning),
        // Section labels and options supply their own horizontal padding.
        contentHorizontalPadding = 0.dp,
    ) { closeAnd ->
        Column(Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            Text(
                text = stringResource(Res.string.ai_knowledge_source),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                modifier = Modifier.padding(horizontal = SectionLabelHorizontalPadding),
            )
            Spacer(Modifier.height(8.dp))
            // These three knowledge options are listed by hand, and each is marked selected by
            // equality with the collected mode. If the mode holds any other value, no option in
            // this section is highlighted.
            FendatoBottomSheetOption(
                text = KnowledgeMode.DEFAULT.label(),
                subtitle = stringResource(Res.string.ai_knowledge_default_subtitle),
                selected = selectedMode == KnowledgeMode.DEFAULT,
                onClick = {
                    closeAnd { viewModel.selectKnowledgeMode(KnowledgeMode.DEFAULT) }
                },
            )
            FendatoBottomSheetOption(
                text = KnowledgeMode.NOTES_ONLY.label(),
                subtitle = stringResource(Res.string.ai_knowledge_notes_only_subtitle),
                selected = selectedMode == KnowledgeMode.NOTES_ONLY,
                onClick = {
                    closeAnd { viewModel.selectKnowledgeMode(KnowledgeMode.NOTES_ONLY) }
                },
            )
            FendatoBottomSheetOption(
                text = KnowledgeMode.WORLD_ONLY.label(),
                subtitle = stringResource(Res.string.ai_knowledge_world_only_subtitle),
                selected = selectedMode == KnowledgeMode.WORLD_ONLY,
                onClick = {
                    closeAnd { viewModel.selectKnowledgeMode(KnowledgeMode.WORLD_ONLY) }
                },
            )

            Spacer(Modifier.height(20.dp))
            Text(
                text = stringResource(Res.string.ai_response_length),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                modifier = Modifier.padding(horizontal = SectionLabelHorizontalPadding),
            )
            Spacer(Modifier.height(8.dp))
            // Response length rows are marked selected by comparing option.tokens with the
            // collected token limit. For example, if the view model holds a limit that no option
            // carries, none is highlighted. If two options share a token count, both show as
            // selected.
            responseLengthOptions.forEach { option ->
                FendatoBottomSheetOption(
                    text = stringResource(option.label),
                    subtitle = stringResource(option.subtitle),
                    selected = selectedMaxOutputTokens == option.tokens,
                    onClick = {
                        closeAnd { viewModel.selectMaxOutputTokens(option.tokens) }
                    },
                )
            }

            // Passes an empty action to closeAnd, so this button takes the same close path as the
            // options but changes no setting.
            FendatoButtonPrimary(
                text = stringResource(Res.string.common_close),
                onClick = { closeAnd {} },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 12.dp, end = 20.dp),
            )
        }
    }
}
