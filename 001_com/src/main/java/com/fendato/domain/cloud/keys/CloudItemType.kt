/*
 * Lists cloud item kinds; each name is bound into content encryption, so renaming one breaks
 * decryption.
 */
package com.fendato.domain.cloud.keys

enum class CloudItemType {
    SPACE,
    FOLDER,
    NOTE,
    DAILY,
    CHAT,
    SPACE_LISTS,
    ACCOUNT_LISTS,
}
