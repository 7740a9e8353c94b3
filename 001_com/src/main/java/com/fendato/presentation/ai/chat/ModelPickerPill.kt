/*
 * Shows a small capsule naming the active AI model and, when tapped, a picker listing installed
 * local models and the external providers that have a saved API key. All model state comes from
 * RagViewModel flows collected as Compose state, and any choice goes back through
 * viewModel.selectLocalModel or viewModel.selectExternalProvider. Opening the picker refreshes
 * local models and loads every provider's config into a state map, and external options are drawn
 * only after that load has finished. Desktop shows a dropdown anchored to the capsule; other
 * platforms show a bottom sheet with a close button.
 */
package com.fendato.presentation.ai.chat

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.AiGenerationMode
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.ai.settings.label
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.FendatoShadowElevation
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_choose_ai_model
import fendato.shared.generated.resources.ai_choose_ai_model_title
import fendato.shared.generated.resources.ai_model_local
import fendato.shared.generated.resources.ai_model_unavailable
import fendato.shared.generated.resources.common_close
import org.jetbrains.compose.resources.stringResource

@Composable
fun ModelPickerPill(
    viewModel: RagViewModel
) {
    // Each collected flow triggers recomposition when it emits, so the label and selection marks
    // follow the view model without extra wiring.
    val aiGenerationMode by viewModel.aiGenerationMode.collectAsState()
    val selectedExternalProvider by viewModel.selectedExternalAiProvider.collectAsState()
    val installedLocalModels by viewModel.installedLocalModels.collectAsState()
    val selectedLocalModelFileName by viewModel.selectedLocalModelFileName.collectAsState()
    // Decides once per composition whether the desktop menu or the bottom sheet is used; the
    // capsule itself is the same on both.
    val isDesktop = isDesktopPlatform()

    // The single open flag shared by the capsule click, both dismiss callbacks, the option clicks,
    // the close button and the loading effect below.
    var showPicker by remember { mutableStateOf(false) }
    // Hide local models on platforms where local AI is unsupported.
    val selectableLocalModels = viewModel.localAiUnsupportedReason?.let { emptyList() }
        ?: installedLocalModels
    // Model name of the currently selected external provider, used only for the capsule label; it
    // stays null until the effect below has read the config.
    var externalModel by remember { mutableStateOf<String?>(null) }
    // Values are null when getExternalAiConfig returns null for a provider, and a provider has no
    // entry at all until the picker is first opened. The map is remembered, so entries from an
    // earlier opening stay visible until they are overwritten by the next load.
    val externalConfigs = remember {
        mutableStateMapOf<ExternalAiProvider, ExternalAiProviderConfig?>()
    }
    // Set to true after the first full load and never reset here, so on later openings the old
    // configs are listed while the new ones load.
    var externalConfigsLoaded by remember { mutableStateOf(false) }

    // Keyed on both provider and mode, so switching mode also re-reads the config and picks up a
    // model name changed elsewhere.
    LaunchedEffect(selectedExternalProvider, aiGenerationMode) {
        val config = viewModel.getExternalAiConfig(selectedExternalProvider)
        externalModel = config?.model
    }

    LaunchedEffect(showPicker) {
        // The effect also runs when the picker closes; this early return means loading happens
        // only on opening.
        if (!showPicker) return@LaunchedEffect
        // The refreshed list arrives through the installedLocalModels flow, which recomposes the
        // local options.
        viewModel.refreshInstalledLocalModels()
        // Load each provider's config so the picker only needs to enumerate in-memory state.
        ExternalAiProvider.entries.forEach { provider ->
            externalConfigs[provider] = viewModel.getExternalAiConfig(provider)
        }
        // Because the external section checks this flag, on the first opening all external options
        // appear together rather than one by one.
        externalConfigsLoaded = true
    }

    // For example, in LOCAL mode with a selected file name that is not in the selectable list, the
    // label becomes the local-model string, or the unavailable string when
    // localAiUnsupportedReason is set. In other modes a blank or null model name such as "" falls
    // back to the provider's label.
    val currentLabel = when (aiGenerationMode) {
        AiGenerationMode.LOCAL -> {
            val localModel = selectableLocalModels.find { it.fileName == selectedLocalModelFileName }
            localModel?.displayName ?: stringResource(
                if (viewModel.localAiUnsupportedReason == null) Res.string.ai_model_local
                else Res.string.ai_model_unavailable
            )
        }

        else -> externalModel?.takeIf { it.isNotBlank() } ?: selectedExternalProvider.label()
    }

    // The Box gives the desktop menu an anchor at the capsule's top-start corner.
    Box(
        contentAlignment = Alignment.TopStart
    ) {
        // A corner size of 50 percent makes a full capsule, and clipping before clickable keeps
        // the touch ripple inside that shape.
        Surface(
            shape = RoundedCornerShape(50),
            color = MaterialTheme.colorScheme.surface,
            tonalElevation = 0.dp,
            shadowElevation = FendatoShadowElevation.None,
            modifier = Modifier
                .clip(RoundedCornerShape(50))
                .clickable { showPicker = true }
        ) {
            Row(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The 110.dp cap with a single line and ellipsis keeps long model names from
                // widening the capsule.
                Text(
                    text = currentLabel,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.widthIn(max = 110.dp)
                )
                Icon(
                    imageVector = Icons.Default.ArrowDropDown,
                    contentDescription = stringResource(Res.string.ai_choose_ai_model),
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }

        // Desktop popover
        if (isDesktop) {
            FendatoDesktopMenu(
                expanded = showPicker,
                onDismissRequest = { showPicker = false }
            ) {
                Column(modifier = Modifier.width(240.dp).padding(vertical = 4.dp)) {
                    // Local models first, then external providers that have an API key saved.
                    selectableLocalModels.forEach { model ->
                        val isSelected = (aiGenerationMode == AiGenerationMode.LOCAL &&
                                selectedLocalModelFileName == model.fileName)
                        // The menu is closed before the selection call, so the choice is applied
                        // with the menu already dismissed.
                        FendatoDesktopMenuOption(
                            text = model.displayName,
                            onClick = {
                                showPicker = false
                                viewModel.selectLocalModel(model.fileName)
                            },
                            selected = isSelected
                        )
                    }

                    if (externalConfigsLoaded) {
                        // Options follow the declaration order of ExternalAiProvider entries.
                        ExternalAiProvider.entries.forEach { provider ->
                            val config = externalConfigs[provider] ?: return@forEach
                            // A provider is listed only when its API key is non-null and not
                            // blank.
                            if (config.apiKey.isNullOrBlank()) return@forEach
                            // A provider is marked only in EXTERNAL mode, so a matching provider
                            // shows no mark while a local model is active.
                            val isSelected = (aiGenerationMode == AiGenerationMode.EXTERNAL &&
                                    selectedExternalProvider == provider)
                            // Same fallback as the capsule label: a blank model name shows the
                            // provider's label instead.
                            val optionLabel = config.model.takeIf { it.isNotBlank() }
                                ?: provider.label()
                            FendatoDesktopMenuOption(
                                text = optionLabel,
                                onClick = {
                                    showPicker = false
                                    viewModel.selectExternalProvider(provider)
                                },
                                selected = isSelected
                            )
                        }
                    }
                }
            }
        }
    }

    // Mobile: bottom sheet picker.
    if (!isDesktop) {
        // The content lambda receives closeAnd from FendatoBottomSheet, and every option wraps its
        // selection call in it instead of setting showPicker directly.
        FendatoBottomSheet(
            expanded = showPicker,
            onDismiss = { showPicker = false },
            title = stringResource(Res.string.ai_choose_ai_model_title),
            contentHorizontalPadding = 0.dp
        ) { closeAnd ->
            Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                // Local models come first here as well, matching the desktop order.
                selectableLocalModels.forEach { model ->
                    val isSelected = (aiGenerationMode == AiGenerationMode.LOCAL &&
                            selectedLocalModelFileName == model.fileName)
                    FendatoBottomSheetOption(
                        text = model.displayName,
                        onClick = { closeAnd { viewModel.selectLocalModel(model.fileName) } },
                        selected = isSelected,
                        maxLines = 1
                    )
                }
                // Applies the same loaded-flag guard, config check and API-key filter as the
                // desktop menu, so both platforms list the same providers.
                if (externalConfigsLoaded) {
                    ExternalAiProvider.entries.forEach { provider ->
                        val config = externalConfigs[provider] ?: return@forEach
                        if (config.apiKey.isNullOrBlank()) return@forEach
                        val isSelected = (aiGenerationMode == AiGenerationMode.EXTERNAL &&
                                selectedExternalProvider == provider)
                        val optionLabel = config.model.takeIf { it.isNotBlank() }
                            ?: provider.label()
                        FendatoBottomSheetOption(
                            text = optionLabel,
                            onClick = { closeAnd { viewModel.selectExternalProvider(provider) } },
                            selected = isSelected,
                            maxLines = 1
                        )
                    }
                }
                // The close button only clears showPicker and makes no selection.
                FendatoButtonPrimary(
                    text = stringResource(Res.string.common_close),
                    onClick = { showPicker = false },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 20.dp, top = 12.dp, end = 20.dp)
                )
            }
        }
    }
}
