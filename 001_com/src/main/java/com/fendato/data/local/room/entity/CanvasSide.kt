/*
 * Four sides, TOP to LEFT, serializable with kotlinx.serialization.
 */
package com.fendato.data.local.room.entity

import kotlinx.serialization.Serializable

@Serializable
enum class CanvasSide { TOP, RIGHT, BOTTOM, LEFT }
