/*
 * Lists text fonts with their stored name, display font name and whether a medium weight is
 * available.
 */
package com.fendato.presentation.shared.canvas

enum class CanvasTextFont(
    val storageName: String?,
    val fontName: String?,
    val hasMediumWeight: Boolean,
) {
    FUZZY_BUBBLES("fuzzybubbles", "Fuzzy Bubbles", false),
    YUYU_SHORT("yuyushort", "Yuyu Short", false),
    DEFAULT(null, null, true),
    SERIF("serif", "Serif", false),
    MONOSPACE("monospace", "Monospace", false);

    companion object {
        /**
         * Null and unknown names both resolve to DEFAULT.
         */
        fun named(storageName: String?): CanvasTextFont =
            entries.firstOrNull { it.storageName == storageName } ?: DEFAULT
    }
}
