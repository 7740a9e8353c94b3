/*
 * Holds one composable lambda, created once, that calls NoteCardWidgetCopy.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming")
internal object ComposableSingletonsWidgetsUpdatePreview {
    internal val noteCardWidgetCopyPreview = @Composable { NoteCardWidgetCopy() }
}
