package com.fendato.presentation.settings.importer

import androidx.compose.runtime.Composable

/**
 * Desktop exposes no folder chooser, so this returns no entry point.
 */
@Composable
fun rememberImportFolderPicker(onFolderPicked: (String) -> Unit): (() -> Unit)? = null
