package com.fendato.data.local.room.entity

import kotlinx.serialization.Serializable

/**
 * Stored by constant name; rows that leave the column out get RECTANGLE.
 */
@Serializable
enum class CanvasNodeShape {
    RECTANGLE, SQUARE, CIRCLE, OVAL, TRIANGLE, DIAMOND, PENTAGON, HEXAGON, PARALLELOGRAM, TRAPEZOID,
    PILL, DATABASE, DOUBLE_RECTANGLE, DOUBLE_SQUARE, DOUBLE_CIRCLE, DOUBLE_TRIANGLE
}
