package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * How a filter compares a cell with the filter's value. The empty, not-empty, checked and
 * unchecked conditions look at the cell alone, so they take no value.
 */
@Serializable
enum class DatabaseFilterCondition(val needsValue: Boolean = true) {
    CONTAINS,
    DOES_NOT_CONTAIN,
    IS,
    IS_NOT,
    IS_BEFORE,
    IS_AFTER,
    IS_ON_OR_BEFORE,
    IS_ON_OR_AFTER,
    IS_WITHIN,
    IS_EMPTY(needsValue = false),
    IS_NOT_EMPTY(needsValue = false),
    IS_CHECKED(needsValue = false),
    IS_UNCHECKED(needsValue = false),
    IS_GREATER_THAN,
    IS_LESS_THAN
}
