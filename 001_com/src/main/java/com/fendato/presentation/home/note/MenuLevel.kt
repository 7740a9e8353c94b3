package com.fendato.presentation.home.note

/** Levels of the note menu that can be displayed. */
internal enum class MenuLevel {
    MAIN,
    EXPORT,
    ICON,
    COVER,
    ALIGNMENT,
}
