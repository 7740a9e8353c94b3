package com.fendato.presentation

import androidx.compose.runtime.staticCompositionLocalOf

// Opens an image picker and hands the picked image's path to the callback.
// The default does nothing.
val LocalImagePicker = staticCompositionLocalOf<((String) -> Unit) -> Unit> { {} }
