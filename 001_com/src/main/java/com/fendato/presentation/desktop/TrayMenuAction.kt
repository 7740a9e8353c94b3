package com.fendato.presentation.desktop

/** A model for tray menu actions. */
internal class TrayMenuAction(
    val label: String,
    val onSelected: () -> Unit,
)
