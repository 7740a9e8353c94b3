/*
 * Always reports zero pixels as the full on-screen keyboard height.
 */
package com.fendato.presentation.shared

import androidx.compose.runtime.Composable

@Composable
fun fullKeyboardHeightPx(): Int = 0
