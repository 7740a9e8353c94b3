/*
 * Renders a bottom sheet where the user picks an external AI provider, edits its API key and model
 * name, and, for the Custom provider only, a base URL. It then saves or deletes that provider's
 * config through RagViewModel. All form state lives in remembered MutableState holders inside the
 * sheet content. Two launched effects hand those holders to initExternalAiSettings and
 * loadExternalAiConfig, and the second reruns whenever the selected provider or the readiness flag
 * changes. Saving merges typed input with the loaded config and defaults, while deleting clears
 * the stored config and every local field; ProviderChip draws one selectable entry of the provider
 * row.
 */
package com.fendato.presentation.ai.settings

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.ai.components.clickableWithoutMobileRipple
import com.fendato.presentation.shared.components.FendatoAlertDialog
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoShadowElevation
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.FendatoTextFieldIconButton
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.shrinkToFitOneLine
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_api_key
import fendato.shared.generated.resources.ai_api_key_saved
import fendato.shared.generated.resources.ai_base_url
import fendato.shared.generated.resources.ai_delete_api_key_message
import fendato.shared.generated.resources.ai_delete_api_key_question
import fendato.shared.generated.resources.ai_enter_model_name
import fendato.shared.generated.resources.ai_enter_provider_api_key
import fendato.shared.generated.resources.ai_external_ai
import fendato.shared.generated.resources.ai_external_ai_sheet_subtitle
import fendato.shared.generated.resources.ai_hide_api_key
import fendato.shared.generated.resources.ai_model
import fendato.shared.generated.resources.ai_provider
import fendato.shared.generated.resources.ai_show_api_key
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.common_delete
import fendato.shared.generated.resources.common_save
import fendato.shared.generated.resources.eye_closed
import fendato.shared.generated.resources.eye_open
import kotlin.time.Clock
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Hosts the settings form inside FendatoBottomSheet; expanded and onDismiss go straight to the
 * sheet, and viewModel is the only channel used here for reading and writing provider configs.
 */
@Composable
fun ExternalAiSettingsSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    viewModel: RagViewModel,
) {
    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.ai_external_ai),
        subtitle = stringResource(Res.string.ai_external_ai_sheet_subtitle),
    ) { closeAnd ->
        val isPrefsReady = remember { mutableStateOf(false) }

        // Starts on OPENAI; the holder is passed to initExternalAiSettings together with
        // isPrefsReady, so that call is able to set a different starting provider.
        val selectedProvider = remember { mutableStateOf(ExternalAiProvider.OPENAI) }
        // Null means no stored config is known for the selected provider; it drives the saved-key
        // placeholder, the key fallback in handleSave and whether the Delete button shows.
        val loadedConfig = remember { mutableStateOf<ExternalAiProviderConfig?>(null) }
        // A blank key field still counts as usable when loadedConfig holds a non-blank key, so an
        // existing key can be kept without retyping it.
        val apiKeyInput = remember { mutableStateOf("") }
        val modelInput = remember { mutableStateOf("") }
        val baseUrlInput = remember { mutableStateOf("") }
        // One flag drives masking of the key field plus the matching eye icon, tooltip text and
        // content description.
        val apiKeyVisible = remember { mutableStateOf(false) }
        // Set by the Delete button; cleared by Cancel, by dismissing the dialog or by a completed
        // delete.
        val showDeleteConfirm = remember { mutableStateOf(false) }

        // Keyed on Unit, so it runs once when the sheet content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) { initExternalAiSettings(viewModel, selectedProvider, isPrefsReady) }
        // Keyed on both the provider and the readiness flag: tapping another chip or any change of
        // isPrefsReady cancels the running load and starts a new one with the current values.
        LaunchedEffect(selectedProvider.value, isPrefsReady.value) {
            loadExternalAiConfig(
                viewModel = viewModel,
                isReady = isPrefsReady,
                selectedProvider = selectedProvider,
                loadedConfig = loadedConfig,
                modelInput = modelInput,
                baseUrlInput = baseUrlInput,
                apiKeyInput = apiKeyInput,
            )
        }

        // Recomputed on each recomposition. Example: field blank and loadedConfig.apiKey = "k1"
        // gives true; field blank and loadedConfig null gives false, which disables Save.
        val hasUsableKey = apiKeyInput.value.isNotBlank() ||
            loadedConfig.value?.apiKey?.isNotBlank() == true
        // Only CUSTOM needs an endpoint; every other provider passes this check whatever
        // baseUrlInput holds.
        val hasUsableEndpoint = selectedProvider.value != ExternalAiProvider.CUSTOM ||
            baseUrlInput.value.isNotBlank()

        // Shared by the Save button and the onSubmit of all three text fields, so this guard
        // repeats the Save button's enabled check for keyboard submits.
        fun handleSave() {
            if (!hasUsableKey || !hasUsableEndpoint) return
            // Blank fields fall back: the key to the loaded key, the model to the provider's
            // defaultModel or an empty string when it has none, the base URL to null. Example: all
            // inputs blank, loaded key "k1", defaultModel null gives apiKey "k1", model "" and
            // baseUrl null.
            val apiKey = apiKeyInput.value.ifBlank { loadedConfig.value?.apiKey.orEmpty() }
            val model = modelInput.value.ifBlank { selectedProvider.value.defaultModel.orEmpty() }
            val baseUrl = baseUrlInput.value.ifBlank { null }
            // updatedAt is stamped at save time, in epoch milliseconds from the system clock.
            val config = ExternalAiProviderConfig(
                apiKey = apiKey,
                model = model,
                baseUrl = baseUrl,
                updatedAt = Clock.System.now().toEpochMilliseconds(),
            )
            viewModel.saveExternalAiConfig(selectedProvider.value, config)
            // Passes an empty action to the sheet's closeAnd once the save call has been made.
            closeAnd { }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
        ) {
            // Provider Selector
            Text(
                text = stringResource(Res.string.ai_provider),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Scrolls horizontally so every provider chip stays reachable when the row is wider
            // than the sheet.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // One chip per enum entry in declaration order; tapping a chip changes
                // selectedProvider, which restarts the load effect.
                ExternalAiProvider.entries.forEach { provider ->
                    ProviderChip(
                        label = provider.label(),
                        isSelected = provider == selectedProvider.value,
                        onClick = { selectedProvider.value = provider },
                    )
                }
            }

            // Base URL (only for Custom)
            if (selectedProvider.value == ExternalAiProvider.CUSTOM) {
                // This label and the base URL field are composed only while CUSTOM is selected.
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(Res.string.ai_base_url),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                )
                Spacer(modifier = Modifier.height(8.dp))
                FendatoTextField(
                    value = baseUrlInput.value,
                    onValueChange = { baseUrlInput.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = "https://your-endpoint.example.com/v1",
                    singleLine = true,
                    onSubmit = ::handleSave,
                )
            }

            // Model Name
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(Res.string.ai_model),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The placeholder shows the provider's defaultModel when it has one, else a generic
            // prompt, matching the fallback handleSave applies to a blank model.
            FendatoTextField(
                value = modelInput.value,
                onValueChange = { modelInput.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = selectedProvider.value.defaultModel
                    ?: stringResource(Res.string.ai_enter_model_name),
                singleLine = true,
                onSubmit = ::handleSave,
            )

            // API Key
            Spacer(modifier = Modifier.height(20.dp))
            Text(
                text = stringResource(Res.string.ai_api_key),
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
            Spacer(modifier = Modifier.height(8.dp))
            // When a key is stored, the placeholder says so, and leaving the field blank keeps
            // that key through the handleSave fallback.
            val hasSavedKey = loadedConfig.value?.apiKey?.isNotBlank() == true
            val apiKeyPlaceholder = if (hasSavedKey) {
                stringResource(Res.string.ai_api_key_saved)
            } else {
                stringResource(Res.string.ai_enter_provider_api_key, selectedProvider.value.label())
            }
            // PasswordVisualTransformation masks the typed key unless apiKeyVisible is set.
            FendatoTextField(
                value = apiKeyInput.value,
                onValueChange = { apiKeyInput.value = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = apiKeyPlaceholder,
                singleLine = true,
                visualTransformation = if (apiKeyVisible.value) VisualTransformation.None
                    else PasswordVisualTransformation(),
                trailingIcon = {
                    IconTooltip(
                        text = stringResource(
                            if (apiKeyVisible.value) Res.string.ai_hide_api_key else Res.string.ai_show_api_key,
                        ),
                    ) {
                        // Flips visibility; the tooltip, icon and content description all read the
                        // same flag, so they switch together.
                        FendatoTextFieldIconButton(
                            onClick = { apiKeyVisible.value = !apiKeyVisible.value },
                        ) {
                            Icon(
                                painter = painterResource(if (apiKeyVisible.value) Res.drawable.eye_closed else Res.drawable.eye_open),
                                contentDescription = stringResource(if (apiKeyVisible.value) Res.string.ai_hide_api_key else Res.string.ai_show_api_key),
                                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                            )
                        }
                    }
                },
                onSubmit = ::handleSave,
            )

            // Action Buttons
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Delete appears only when a config is loaded; without it the Save button fills
                // the row alone through its weight.
                if (loadedConfig.value != null) {
                    FendatoButtonSecondary(
                        text = stringResource(Res.string.common_delete),
                        onClick = { showDeleteConfirm.value = true },
                        modifier = Modifier.weight(1f),
                    )
                }
                // Enabled by the same two checks that guard handleSave.
                FendatoButtonPrimary(
                    text = stringResource(Res.string.common_save),
                    onClick = ::handleSave,
                    modifier = Modifier.weight(1f),
                    enabled = hasUsableKey && hasUsableEndpoint,
                )
            }
            // Passes an empty action to closeAnd without calling handleSave, so unsaved input is
            // not stored.
            FendatoButtonPrimary(
                text = stringResource(Res.string.common_close),
                onClick = { closeAnd { } },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
            )

            // Delete Confirmation Dialog
            if (showDeleteConfirm.value) {
                // Dismissing the dialog only hides it and leaves the config untouched.
                FendatoAlertDialog(
                    onDismissRequest = { showDeleteConfirm.value = false },
                    title = stringResource(Res.string.ai_delete_api_key_question),
                ) {
                    Text(
                        text = stringResource(Res.string.ai_delete_api_key_message),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        FendatoButtonSecondary(
                            text = stringResource(Res.string.common_cancel),
                            onClick = { showDeleteConfirm.value = false },
                            modifier = Modifier.weight(1f),
                        )
                        // Deletes the selected provider's config through the view model, then
                        // clears loadedConfig and every input locally so the form shows its empty
                        // state at once; the provider selection stays as it was.
                        Button(
                            onClick = {
                                viewModel.deleteExternalAiConfig(selectedProvider.value)
                                loadedConfig.value = null
                                apiKeyInput.value = ""
                                modelInput.value = ""
                                baseUrlInput.value = ""
                                showDeleteConfirm.value = false
                            },
                            modifier = Modifier
                                .weight(1f)
                                .height(46.dp),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.error,
                                contentColor = MaterialTheme.colorScheme.onError,
                            ),
                            elevation = ButtonDefaults.buttonElevation(
                                defaultElevation = FendatoShadowElevation.None,
                            ),
                        ) {
                            Text(stringResource(Res.string.common_delete))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one provider option as a rounded chip: filled with the primary color and onPrimary text
 * when selected, transparent with onSurface text otherwise.
 */
@Composable
private fun ProviderChip(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    val chipTextStyle = MaterialTheme.typography.labelSmall
    val chipShape = RoundedCornerShape(10.dp)

    // Clipping to the same 10dp corner shape before the click modifier keeps the touch area inside
    // the rounded outline.
    Surface(
        modifier = Modifier.clip(RoundedCornerShape(10.dp)).clickableWithoutMobileRipple(onClick = onClick),
        shape = chipShape,
        color = if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent,
        tonalElevation = 0.dp,
        shadowElevation = FendatoShadowElevation.None,
    ) {
        // The label is held to one line and ellipsized on overflow, with autoSize taken from
        // shrinkToFitOneLine built on the same text style.
        Text(
            text = label,
            style = chipTextStyle,
            color = if (isSelected) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            autoSize = shrinkToFitOneLine(chipTextStyle),
        )
    }
}
