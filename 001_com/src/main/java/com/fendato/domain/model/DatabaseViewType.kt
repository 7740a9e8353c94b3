package com.fendato.domain.model

import kotlinx.serialization.Serializable

/**
 * How a database view lays out its rows. The label is the stored default name of a new view of
 * this type; serialized by constant name.
 */
@Serializable
enum class DatabaseViewType(val label: String) {
    TABLE("Table"),
    GALLERY("Gallery"),
    BOARD("Board")
}
