/*
 * Lists the settings sub-pages; only OPEN_SOURCE_LICENSES and THIRD_PARTY_SERVICES name a parent,
 * ABOUT, while the rest default to null.
 */
package com.fendato.presentation.settings

enum class SettingsSubPage(val parentPage: SettingsSubPage? = null) {
    SELF_HOST,
    FENDATO_CLOUD,
    IMPORT,
    ABOUT,
    COLOR_THEME,
    OPEN_SOURCE_LICENSES(ABOUT),
    THIRD_PARTY_SERVICES(ABOUT),
}
