/*
 * Lists the fourteen kinds of entity an envelope carries; the names also serve as stored type keys
 * and fixed ids.
 */
package com.fendato.domain.sync

import kotlinx.serialization.Serializable

/** What kind of entity one [SyncEnvelope] carries. */
@Serializable
enum class SyncType {
    NOTE,
    DAILY_NOTE,
    SPACE,
    FOLDER,
    CATEGORY,
    PROPERTY_TAG,
    CUSTOM_PROPERTY,
    EVENT_EXCEPTION,
    NOTE_TOMBSTONE,
    CHAT_SESSION,
    EXTERNAL_API_CONFIG,
    BOOKMARK_CATEGORY_ORDER,
    FAVORITE_NOTE_ORDER,
    CREDENTIAL_KEY,
}
