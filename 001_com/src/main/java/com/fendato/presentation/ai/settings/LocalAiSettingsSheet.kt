/*
 * Renders a bottom sheet for managing on-device language models, driven by state flows read from
 * RagViewModel and by callbacks back into it. Each time the sheet opens it refreshes the
 * installed-model list and asks whether a partial generator download can be resumed; each time it
 * closes it resets the upload state. If the view model reports an unsupported-hardware reason,
 * only a notice and a close button appear. Otherwise the sheet offers download, pause or resume
 * for the default model, a custom model upload behind a confirmation dialog, a digits-only
 * context-length field, and select, delete or restore actions per installed model. A separate
 * dialog shows the fine-tune warning text while the view model holds one.
 */
package com.fendato.presentation.ai.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Restore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.models.ModelDownloadProgress
import com.fendato.presentation.ai.LocalModelUploadState
import com.fendato.presentation.ai.RagViewModel
import com.fendato.presentation.ai.components.ModelOptionCard
import com.fendato.presentation.ai.components.UnsupportedHardwareNotice
import com.fendato.presentation.ai.text
import com.fendato.presentation.shared.components.FendatoAlertDialog
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoTextField
import com.fendato.presentation.shared.components.IconTooltip
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_context_length
import fendato.shared.generated.resources.ai_context_length_hint
import fendato.shared.generated.resources.ai_copying_model_file
import fendato.shared.generated.resources.ai_delete_model
import fendato.shared.generated.resources.ai_download
import fendato.shared.generated.resources.ai_downloading_percent
import fendato.shared.generated.resources.ai_installed_models
import fendato.shared.generated.resources.ai_local_ai
import fendato.shared.generated.resources.ai_manage_on_device_models
import fendato.shared.generated.resources.ai_model_pending_deletion
import fendato.shared.generated.resources.ai_pause_download
import fendato.shared.generated.resources.ai_paused
import fendato.shared.generated.resources.ai_proceed
import fendato.shared.generated.resources.ai_recommended_balanced
import fendato.shared.generated.resources.ai_recommended_downloaded
import fendato.shared.generated.resources.ai_restore_model
import fendato.shared.generated.resources.ai_resume_download
import fendato.shared.generated.resources.ai_upload_your_own_model
import fendato.shared.generated.resources.ai_uploaded_successfully
import fendato.shared.generated.resources.ai_uploading_custom_model
import fendato.shared.generated.resources.ai_uploading_custom_model_warning
import fendato.shared.generated.resources.common_cancel
import fendato.shared.generated.resources.common_close
import org.jetbrains.compose.resources.stringResource

/**
 * Composable entry point for the sheet. The host supplies onPickDocument, which receives a
 * callback taking a path string; after the user confirms the upload warning, the sheet passes in a
 * callback that forwards the chosen path to uploadGeneratorModel.
 */
@Composable
fun LocalAiSettingsSheet(
    expanded: Boolean,
    onDismiss: () -> Unit,
    viewModel: RagViewModel,
    onPickDocument: ((String) -> Unit) -> Unit,
) {
    // Plain local state rather than a collected flow, so it changes only when one of the two
    // LaunchedEffect blocks below writes it; it decides whether the download button reads resume
    // or download.
    var isResumable by remember { mutableStateOf(false) }

    // Each collectAsState turns a view model flow into Compose state, so every new emission
    // recomposes the parts of the sheet that read it.
    val downloadProgress by viewModel.localGeneratorDownloadProgress.collectAsState()
    val uploadState by viewModel.localModelUploadState.collectAsState()
    val uploadProgress by viewModel.localModelUploadProgress.collectAsState()
    val installedLocalModels by viewModel.installedLocalModels.collectAsState()
    val selectedLocalModelFileName by viewModel.selectedLocalModelFileName.collectAsState()
    val pendingDeletionFileNames by viewModel.pendingDeletionLocalModelFileNames.collectAsState()
    val localContextLength by viewModel.localContextLength.collectAsState()
    val finetuneWarning by viewModel.uploadedModelFinetuneWarning.collectAsState()
    var showUploadWarning by remember { mutableStateOf(false) }
    // Keyed on localContextLength, so whenever the stored length changes the field text is reset
    // to it; while the user types, the text may hold values such as an empty string or "0" that
    // never reach the stored length.
    var contextLengthInput by remember(localContextLength) { mutableStateOf(localContextLength.toString()) }

    // Runs on first composition and on every change of expanded. Opening refreshes the installed
    // list before checking resumability; closing resets the upload state so a Success or Failed
    // message from an earlier upload does not show again on the next opening.
    LaunchedEffect(expanded) {
        if (expanded) {
            viewModel.refreshInstalledLocalModels()
            isResumable = viewModel.hasResumableGeneratorDownload()
        } else {
            viewModel.resetLocalModelUploadState()
        }
    }

    // Re-runs for every new progress value. After a failure or a pause the view model is asked
    // again whether the download can be resumed; on completion the flag is cleared without asking;
    // Downloading values leave it unchanged.
    LaunchedEffect(downloadProgress) {
        if (downloadProgress is ModelDownloadProgress.Failed ||
            downloadProgress is ModelDownloadProgress.Paused
        ) {
            isResumable = viewModel.hasResumableGeneratorDownload()
        }
        if (downloadProgress is ModelDownloadProgress.Completed) {
            isResumable = false
        }
    }

    FendatoBottomSheet(
        expanded = expanded,
        onDismiss = onDismiss,
        title = stringResource(Res.string.ai_local_ai),
        subtitle = stringResource(Res.string.ai_manage_on_device_models),
    ) {
        val unsupportedHardwareReason = viewModel.localAiUnsupportedReason

        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            // A non-null reason replaces the whole settings body with the notice and a close
            // button, so none of the download, upload or model controls are reachable on that
            // path.
            if (unsupportedHardwareReason != null) {
                UnsupportedHardwareNotice(
                    reason = unsupportedHardwareReason,
                )
                FendatoButtonPrimary(
                    text = stringResource(Res.string.common_close),
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                )
            } else {
                val isDownloading = downloadProgress is ModelDownloadProgress.Downloading

                // The installed check matches this same name plus the ".gguf" suffix against
                // installed file names, so the two literals must be changed together or the
                // default model will never count as installed.
                val defaultModelName = "qwen2.5-1.5b-instruct-q8_0"
                val isInstalled = installedLocalModels.any { it.fileName == "qwen2.5-1.5b-instruct-q8_0.gguf" }

                // Picks the card subtitle from the progress state. Downloading shows a truncated
                // percentage, e.g. fraction 0.456 becomes 45.6 and then 45; Failed shows the
                // problem text; Paused shows its label; any other state, Completed included, falls
                // back to downloaded or recommended depending on whether the default model's file
                // is installed.
                val defaultSubtitle = when (val progress = downloadProgress) {
                    is ModelDownloadProgress.Downloading ->
                        stringResource(Res.string.ai_downloading_percent, (progress.fraction * 100).toInt())
                    is ModelDownloadProgress.Failed ->
                        progress.problem.text()
                    ModelDownloadProgress.Paused -> stringResource(Res.string.ai_paused)
                    else -> if (isInstalled) {
                        stringResource(Res.string.ai_recommended_downloaded)
                    } else {
                        stringResource(Res.string.ai_recommended_balanced)
                    }
                }

                // The card is informational only; its click handler does nothing, and the first
                // argument is passed as null by position.
                ModelOptionCard(
                    null,
                    title = defaultModelName,
                    subtitle = defaultSubtitle,
                    onClick = {},
                )

                // The button shows while a download runs, so it can be paused, or while the
                // default model is not installed; once it is installed and idle the button
                // disappears. Label priority is pause, then resume, then download.
                if (isDownloading || !isInstalled) {
                    Spacer(modifier = Modifier.height(10.dp))
                    FendatoButtonPrimary(
                        text = when {
                            isDownloading -> stringResource(Res.string.ai_pause_download)
                            isResumable -> stringResource(Res.string.ai_resume_download)
                            else -> stringResource(Res.string.ai_download)
                        },
                        onClick = remember(isDownloading, viewModel) {
                            {
                                // The handler is remembered with isDownloading as a key so it is
                                // rebuilt when the download starts or stops; without that key it
                                // would keep the value it captured first. Resuming and starting
                                // fresh both go through downloadGeneratorModel.
                                if (isDownloading) {
                                    viewModel.pauseGeneratorModelDownload()
                                } else {
                                    viewModel.downloadGeneratorModel()
                                }
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))

                // While uploading, the button is disabled and its label shows copy progress, e.g.
                // uploadProgress 0.73 becomes 73; tapping it otherwise only opens the warning
                // dialog and does not pick a file.
                val isUploading = uploadState is LocalModelUploadState.Uploading
                FendatoButtonPrimary(
                    text = if (isUploading) {
                        stringResource(Res.string.ai_copying_model_file, (uploadProgress * 100).toInt())
                    } else {
                        stringResource(Res.string.ai_upload_your_own_model)
                    },
                    onClick = { showUploadWarning = true },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isUploading,
                )

                // Only Success and Failed produce a status line under the upload button; every
                // other upload state shows nothing.
                when (val state = uploadState) {
                    LocalModelUploadState.Success -> {
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = stringResource(Res.string.ai_uploaded_successfully),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        )
                    }
                    is LocalModelUploadState.Failed -> {
                        Spacer(modifier = Modifier.height(6.dp))
                        Text(
                            text = state.problem.text(),
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                        )
                    }
                    else -> Unit
                }

                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(Res.string.ai_context_length),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Non-digit characters are stripped on every edit, so pasting "2,048" leaves
                // "2048". Only values that parse and are above zero reach
                // selectLocalContextLength; an empty field, "0", or a digit string too long for an
                // Int gives null or is filtered out, so the stored length stays unchanged. The
                // "4096" placeholder is only hint text and is never sent.
                FendatoTextField(
                    value = contextLengthInput,
                    onValueChange = { next ->
                        val filtered = next.filter { it.isDigit() }
                        contextLengthInput = filtered
                        filtered.toIntOrNull()
                            ?.takeIf { it > 0 }
                            ?.let(viewModel::selectLocalContextLength)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = "4096",
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                    ),
                )
                Spacer(modifier = Modifier.height(6.dp))
                Text(
                    text = stringResource(Res.string.ai_context_length_hint),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                )

                // The installed-models section, heading included, is left out entirely when the
                // list is empty.
                if (installedLocalModels.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = stringResource(Res.string.ai_installed_models),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    for (model in installedLocalModels) {
                        // A model marked for deletion stays in the list but cannot be selected, is
                        // never drawn as selected even if its file name matches the selected one,
                        // shows a pending-deletion subtitle, and swaps its delete icon for a
                        // restore icon.
                        val pendingDelete = model.fileName in pendingDeletionFileNames
                        FendatoBottomSheetOption(
                            text = model.displayName,
                            onClick = remember(pendingDelete, viewModel, model) {
                                {
                                    // Remembered with pendingDelete and model as keys, so the
                                    // handler is rebuilt when the pending state or the model
                                    // changes and does not keep an outdated pending flag.
                                    if (!pendingDelete) {
                                        viewModel.selectLocalModel(model.fileName)
                                    }
                                }
                            },
                            selected = !pendingDelete && selectedLocalModelFileName == model.fileName,
                            subtitle = if (pendingDelete) {
                                stringResource(Res.string.ai_model_pending_deletion)
                            } else {
                                null
                            },
                            trailingContent = {
                                Spacer(modifier = Modifier.width(6.dp))
                                val actionTooltip = stringResource(
                                    if (pendingDelete) Res.string.ai_restore_model else Res.string.ai_delete_model,
                                )
                                IconTooltip(text = actionTooltip) {
                                    Icon(
                                        imageVector = if (pendingDelete) Icons.Default.Restore else Icons.Default.Delete,
                                        contentDescription = actionTooltip,
                                        modifier = Modifier
                                            .size(20.dp)
                                            .clickable {
                                                // A single icon serves both actions; which call runs
                                                // depends on the pendingDelete value from the
                                                // composition that built this click handler.
                                                if (pendingDelete) {
                                                    viewModel.restoreLocalModel(model.fileName)
                                                } else {
                                                    viewModel.deleteLocalModel(model.fileName)
                                                }
                                            },
                                        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                                    )
                                }
                                Spacer(modifier = Modifier.width(5.dp))
                            },
                            maxLines = 1,
                            horizontalPadding = 0.dp,
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                    }
                }

                FendatoButtonPrimary(
                    text = stringResource(Res.string.common_close),
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                )
            }
        }
    }

    // The dialog sits outside the sheet and shows only while showUploadWarning is set. Cancel or
    // an outside tap just hides it; Proceed hides it first and then asks the host to pick a file,
    // whose path goes to uploadGeneratorModel.
    if (showUploadWarning) {
        FendatoAlertDialog(
            onDismissRequest = { showUploadWarning = false },
            title = stringResource(Res.string.ai_uploading_custom_model),
            content = {
                Text(
                    text = stringResource(Res.string.ai_uploading_custom_model_warning),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
                )
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    FendatoButtonSecondary(
                        text = stringResource(Res.string.common_cancel),
                        onClick = { showUploadWarning = false },
                        modifier = Modifier.weight(1f),
                    )
                    FendatoButtonPrimary(
                        text = stringResource(Res.string.ai_proceed),
                        onClick = {
                            showUploadWarning = false
                            onPickDocument { path -> viewModel.uploadGeneratorModel(path) }
                        },
                        modifier = Modifier.weight(1f),
                    )
                }
            },
        )
    }

    // Shown for as long as the view model holds a non-null warning string; both the OK button and
    // an outside tap call dismissUploadedModelFinetuneWarning, and the dialog goes away only when
    // that flow emits null.
    finetuneWarning?.let {
        AlertDialog(
            onDismissRequest = { viewModel.dismissUploadedModelFinetuneWarning() },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.dismissUploadedModelFinetuneWarning() },
                ) {
                    Text(text = "OK")
                }
            },
            title = {
                Text(text = "Notice")
            },
            text = {
                Text(text = it, style = MaterialTheme.typography.labelSmall)
            },
        )
    }
}
