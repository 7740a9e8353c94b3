/*
 * Holds one composable lambda per update preview, each kept as a property of an internal singleton
 * object. Kotlin creates that object once, so every caller that reads a property gets the same
 * lambda instance.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.runtime.Composable

/**
 * Per-release preview composables for the What's New dialog.
 */
@Suppress("ktlint:standard:function-naming") // Compose composable functions use PascalCase
internal object ComposableSingletonsCurrentUpdateNotes {
    /**
     * Each lambda takes no parameters and simply calls its matching preview composable.
     */
    internal val themesUpdatePreview = @Composable { ThemesUpdatePreview() }
    internal val languagesUpdatePreview = @Composable { LanguagesUpdatePreview() }
    internal val paperTextureUpdatePreview = @Composable { PaperTextureUpdatePreview() }
    internal val interfaceScaleUpdatePreview = @Composable { InterfaceScaleUpdatePreview() }
    internal val widgetsUpdatePreview = @Composable { WidgetsUpdatePreview() }
    internal val slashMenuUpdatePreview = @Composable { SlashMenuUpdatePreview() }
}
