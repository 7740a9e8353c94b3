package com.fendato.data.local.room.entity

import kotlinx.serialization.Serializable

/**
 * Where a task or media block lives: a daily note or a regular note. Stored by constant name.
 */
@Serializable
enum class TaskSource { DAILY, NOTE }
