package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// --- DIALOG FRACTIONS & MAXs -----------------------------------------------

private const val DESKTOP_DIALOG_WIDTH_FRACTION = 0.6f

private const val DESKTOP_DIALOG_HEIGHT_FRACTION = 0.8f

/**
 * The fraction applies first, then the cap. A 1400dp-wide window gives 840dp, cut to 760dp. A
 * 1000dp-high window gives 800dp, cut to 720dp.
 */
private val DesktopDialogMaxWidth = 760.dp

private val DesktopDialogMaxHeight = 720.dp

private const val MOBILE_DIALOG_WIDTH_FRACTION = 0.94f

private const val MOBILE_DIALOG_HEIGHT_FRACTION = 0.92f

/**
 * A 400dp-wide screen gives 376dp, which is under this cap. Mobile height has no cap.
 */
private val MobileDialogMaxWidth = 720.dp

// ------------------------------------------------------------------------

/**
 * Sizes a desktop dialog as a fraction of the available width and height,
 * capped at fixed maximums.
 */
internal fun Modifier.desktopDialogSize(): Modifier =
    this
        .fillMaxWidth(fraction = DESKTOP_DIALOG_WIDTH_FRACTION)
        .widthIn(max = DesktopDialogMaxWidth)
        .fillMaxHeight(fraction = DESKTOP_DIALOG_HEIGHT_FRACTION)
        .heightIn(max = DesktopDialogMaxHeight)

/**
 * Sizes a mobile dialog as a fraction of the available width and height,
 * with the width capped at a fixed maximum.
 */
internal fun Modifier.mobileDialogSize(): Modifier =
    this
        .fillMaxWidth(fraction = MOBILE_DIALOG_WIDTH_FRACTION)
        .widthIn(max = MobileDialogMaxWidth)
        .fillMaxHeight(fraction = MOBILE_DIALOG_HEIGHT_FRACTION)
