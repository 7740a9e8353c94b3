package com.fendato.presentation.ai

import com.fendato.domain.ai.chat.ChatMessage

/** Looks up the key of the item at an index. */
private class ItemKeyAt(
    private val key: (ChatMessage) -> Any,
    private val items: List<ChatMessage>,
) : (Int) -> Any by {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    index -> key(items[index])
}
