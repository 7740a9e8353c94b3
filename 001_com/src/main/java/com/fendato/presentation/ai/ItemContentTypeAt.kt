/*
 * Maps a list index to the content type of the message there.
 */
package com.fendato.presentation.ai

import com.fendato.domain.ai.chat.ChatMessage

private class ItemContentTypeAt(
    private val contentType: (ChatMessage) -> Any?,
    private val items: List<ChatMessage>,
) : (Int) -> Any? by {
    /**
     * An index outside items throws.
     */
    index -> contentType(items[index])
}
