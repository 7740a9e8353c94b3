/*
 * Holds a space reference, media id and note id; as a data class, two places are equal when all
 * three fields match.
 */
package com.fendato.domain.cloud.sync

data class CloudMediaLockPlace(
    val spaceRef: Long,
    val mediaId: String,
    val noteId: String,
)
