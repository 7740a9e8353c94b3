package com.fendato.domain.cloud.api

/** One signed-in session of the account, as the server reports it. */
class CloudSession(id: String, deviceName: String, createdAtMicroseconds: Long, lastUsedAtMicroseconds: Long, isCurrent: Boolean) {
    val id = id
    val deviceName = deviceName
    /**
     * Both times come from the server in microseconds, like the other timestamps here.
     */
    val createdAtMicroseconds = createdAtMicroseconds
    val lastUsedAtMicroseconds = lastUsedAtMicroseconds
    val isCurrent = isCurrent
}
