/*
 * Three stroke tool kinds, serializable with kotlinx.serialization.
 */
package com.fendato.data.local.room.entity

import kotlinx.serialization.Serializable

@Serializable
enum class CanvasStrokeTool { PEN, HIGHLIGHTER, LINE }
