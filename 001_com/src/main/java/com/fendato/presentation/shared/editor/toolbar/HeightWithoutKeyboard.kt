/*
 * Holds one mutable pixel count in px, starting at zero.
 */
package com.fendato.presentation.shared.editor.toolbar

internal class HeightWithoutKeyboard {
    var px: Int = 0
}
