package com.fendato.ui.theme

/**
 * The user's color-scheme preference.
 */
enum class ThemePreference { SYSTEM, LIGHT, DARK }
