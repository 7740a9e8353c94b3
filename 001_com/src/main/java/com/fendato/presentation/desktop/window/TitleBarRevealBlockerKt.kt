/*
 * Lets a composable set the shared blocker's flag while hovered: a composition local supplies the
 * blocker, and pointer Enter and Exit events on the modified element switch the flag on and off.
 */
@file:JvmName("TitleBarRevealBlockerKt")

package com.fendato.presentation.desktop.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent

/**
 * Defaults to null, so elements outside a providing scope are returned unmodified.
 */
internal val LocalTitleBarRevealBlocker = staticCompositionLocalOf<TitleBarRevealBlocker?> { null }

// Marks the pointer as over a blocking element while it hovers this element; no-op without a provided blocker.
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun Modifier.keepTitleBarHiddenWhileHovered(): Modifier {
    val blocker = LocalTitleBarRevealBlocker.current ?: return this
    // Clears the flag when the element leaves composition or the blocker changes, so a removed
    // element cannot leave it stuck true.
    DisposableEffect(blocker) {
        onDispose { blocker.isPointerOverBlockingElement = false }
    }
    return onPointerEvent(PointerEventType.Enter) { blocker.isPointerOverBlockingElement = true }
        .onPointerEvent(PointerEventType.Exit) { blocker.isPointerOverBlockingElement = false }
}
