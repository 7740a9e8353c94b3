package com.fendato.data.local.room.entity

import kotlinx.serialization.Serializable

/**
 * Stored by constant name; rows that leave the column out get TEXT.
 */
@Serializable
enum class CanvasNodeType { TEXT, GROUP, FREE_TEXT, IMAGE }
