package com.fendato.presentation.shared.editor.blockViews.database

/** Nearest-neighbor drop spot for gallery drag. [isAfter] = pointer is right of the target's center. */
internal data class GalleryDropSpot(val nextToRowId: String, val isAfter: Boolean)
