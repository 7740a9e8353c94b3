/*
 * Names the four editable parts of a property date range.
 */
package com.fendato.presentation.shared.editor.blockViews.property

enum class PropertyDatePart {
    START_DATE,
    START_TIME,
    END_DATE,
    END_TIME
}
