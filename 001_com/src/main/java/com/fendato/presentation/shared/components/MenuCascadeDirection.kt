package com.fendato.presentation.shared.components

/**
 * Which side a submenu opens on, relative to its parent panel.
 */
enum class MenuCascadeDirection {
    /**
     * Horizontal sides only; no value opens a submenu above or below.
     */
    RIGHT,
    LEFT,
}
