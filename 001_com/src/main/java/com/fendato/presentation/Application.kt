package com.fendato.presentation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.unit.dp
import com.fendato.presentation.navigation.Screen

// Width of the sidebar in the desktop layout.
private val DESKTOP_SIDEBAR_WIDTH = 340.dp

// Bottom space reserved for the search bar: the expanded bottom-bar pill, its
// bottom padding and a small gap.
private val SEARCH_BAR_RESERVED_HEIGHT = BOTTOM_BAR_BOTTOM_PADDING + EXPANDED_BOTTOM_BAR_PILL_HEIGHT + 6.dp

// How long the onboarding overlay takes to fade in and out.
private const val ONBOARDING_OVERLAY_FADE_MILLIS = 650

// The onboarding sheet's swap between its stages: the outgoing fade and the
// incoming fade.
private const val ONBOARDING_SWAP_FADE_OUT_MILLIS = 300
/**
 * At 380 ms the incoming fade runs 80 ms longer than the 300 ms outgoing one. Either fade alone is
 * still shorter than the 650 ms overlay fade.
 */
private const val ONBOARDING_SWAP_FADE_IN_MILLIS = 380

// Routes of the sub-screens reached from About.
private val ABOUT_SUB_SCREEN_ROUTES = setOf(
    Screen.OpenSourceLicenses.route,
    Screen.ThirdPartyServices.route,
)

// Hosts an image viewer at app scope. Null (the default) when no host
// provides it.
val LocalImageOverlay = staticCompositionLocalOf<((@Composable () -> Unit) -> Unit)?> { null }

// Hosts full-screen canvas content at app scope. Null (the default) when no
// host provides it.
val LocalCanvasFullScreenOverlay = staticCompositionLocalOf<((@Composable () -> Unit) -> Unit)?> { null }

// Opens an image picker and hands the picked image's path to the callback.
// The default does nothing.
val LocalImagePicker = staticCompositionLocalOf<((String) -> Unit) -> Unit> { {} }

// The camera counterpart to LocalImagePicker. The default does nothing.
val LocalPhotoTaker = staticCompositionLocalOf<((String) -> Unit) -> Unit> { {} }

// The document counterpart to LocalImagePicker. The default does nothing.
val LocalDocumentPicker = staticCompositionLocalOf<((String) -> Unit) -> Unit> { {} }

// Opens a stored file in an external viewer. The default does nothing.
val LocalFileOpener = staticCompositionLocalOf<(path: String, fileExtension: String) -> Unit> { { _, _ -> } }

// Opens a note. Null (the default) when no host provides it.
val LocalNoteOpener = staticCompositionLocalOf<((String) -> Unit)?> { null }
