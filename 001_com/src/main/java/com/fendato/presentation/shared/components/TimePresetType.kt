/*
 * Names four quick time presets; the enum itself holds no durations.
 */
package com.fendato.presentation.shared.components

/** Quick time presets. */
internal enum class TimePresetType {
    IN_15_MINS,
    IN_1_HOUR,
    IN_3_HOURS,
    THIS_EVENING,
}
