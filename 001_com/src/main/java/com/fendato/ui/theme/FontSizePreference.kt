/*
 * Orders five font size steps from EXTRA_SMALL to EXTRA_LARGE, with DEFAULT in the middle.
 */
package com.fendato.ui.theme

enum class FontSizePreference {
    EXTRA_SMALL,
    SMALL,
    DEFAULT,
    LARGE,
    EXTRA_LARGE,
}
