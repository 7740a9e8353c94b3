/*
 * Records one click on a canvas target: key, uptime timestamp and position.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.ui.geometry.Offset

internal data class CanvasClick(val targetKey: String, val uptimeMillis: Long, val position: Offset)
