/*
 * Four date preset kinds; the enum carries no data or behavior.
 */
package com.fendato.presentation.shared.components

internal enum class DatePresetType {
    LATER_TODAY,
    TOMORROW,
    THIS_WEEKEND,
    NEXT_WEEK,
}
