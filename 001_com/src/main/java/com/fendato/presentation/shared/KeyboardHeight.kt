package com.fendato.presentation.shared

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlin.ranges.coerceIn

// The height of the reflection box while the on-screen keyboard grows and shrinks
// as it animates.
//
//   keyboardOpen   = how tall the keyboard gets once it has fully opened.
//   keyboardNow    = how much keyboard is on the screen RIGHT NOW. 0 when it's fully
//                    closed, keyboardOpen when it's fully open, somewhere in between
//                    while it animates IN or OUT.
//   spaceNow       = how much room is on the screen for the reflection box right now.
//   preferredHeight = how tall the reflection box SHOULD be.
//
// When the keyboard COVERS the box (it's taller than the box), the box collapses out
// as the keyboard grows and comes back as it shrinks. While the keyboard is only
// ALONGSIDE the box (a small, non-covering keyboard), the box never moves.
fun heightWhileKeyboardMoves(
    preferredHeight: Dp,
    spaceNow: Dp,
    keyboardNow: Dp,
    keyboardOpen: Dp,
): Dp {
    // Room the rest of the keyboard's growth will take; e.g. space 400 with keyboard at 100 of 300
    // leaves 200.
    val spaceOnceKeyboardIsUp = spaceNow - (keyboardOpen - keyboardNow)
    // Part of the box that won't fit once fully open: 300 preferred against 200 hides 100; 0 when
    // it fits, so the box stays put.
    val hiddenAtFullKeyboard = (preferredHeight - spaceOnceKeyboardIsUp).coerceAtLeast(0.dp)

    // A zero open height would divide by zero, so it counts as no keyboard shown.
    val shareOfKeyboardShown =
        if (keyboardOpen > 0.dp) (keyboardNow / keyboardOpen).coerceIn(0f, 1f) else 0f

    // Collapse in step with the keyboard: 100 × 1/3 ≈ 33, leaving about 267.
    val hidden = hiddenAtFullKeyboard * shareOfKeyboardShown

    // Never taller than the room on screen right now.
    return (preferredHeight - hidden).coerceAtMost(spaceNow)
}
