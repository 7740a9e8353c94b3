/*
 * Pairs a watch status with the change time recorded before the move.
 */
package com.fendato.presentation.shared.editor.blockViews.movie

import com.fendato.domain.model.WatchStatus

internal data class PendingMove(val status: WatchStatus, val changedAtBeforeMove: Long)
