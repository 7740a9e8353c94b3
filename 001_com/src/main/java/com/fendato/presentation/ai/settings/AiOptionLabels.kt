package com.fendato.presentation.ai.settings

import androidx.compose.runtime.Composable
import com.fendato.domain.ai.KnowledgeMode
import com.fendato.domain.ai.external.ExternalAiProvider
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_knowledge_default
import fendato.shared.generated.resources.ai_knowledge_notes_only
import fendato.shared.generated.resources.ai_knowledge_world_only
import fendato.shared.generated.resources.ai_provider_custom
import org.jetbrains.compose.resources.stringResource

/**
 * Localized labels for the AI provider/knowledge-mode enums.
 *
 * Providers other than the custom one are shown by their display name;
 * only the custom provider label and the knowledge-mode labels are string resources.
 * `stringResource` is `@Composable`, so these extensions must be composable too.
 */

@Composable
fun KnowledgeMode.label(): String = stringResource(
    when (this) {
        // The when has no else branch, so adding a KnowledgeMode entry will not compile until a
        // label resource is mapped here.
        KnowledgeMode.DEFAULT -> Res.string.ai_knowledge_default
        KnowledgeMode.NOTES_ONLY -> Res.string.ai_knowledge_notes_only
        KnowledgeMode.WORLD_ONLY -> Res.string.ai_knowledge_world_only
    },
)

/**
 * Unlike KnowledgeMode.label, a new provider needs no change here; it falls back to its
 * displayName.
 */
@Composable
fun ExternalAiProvider.label(): String =
    if (this == ExternalAiProvider.CUSTOM) stringResource(Res.string.ai_provider_custom) else displayName
