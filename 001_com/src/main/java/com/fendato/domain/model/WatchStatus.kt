/*
 * Three serializable watch states; serialization writes the constant name, while the label is only
 * for display.
 */
package com.fendato.domain.model

import kotlinx.serialization.Serializable

@Serializable
enum class WatchStatus(val label: String) {
    NOT_WATCHED("Not watched"),
    WATCHING("Watching"),
    WATCHED("Watched"),
}
