package com.fendato.presentation.ai

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.fendato.domain.ai.chat.ChatMessage
import com.fendato.presentation.ai.chat.ChatBubble

/**
 * Item content of the chat list: one bubble per message; the user's own messages can be edited,
 * which puts their text back into the input field.
 */
private class ChatItemContent(
    private val items: List<ChatMessage>,
    private val viewModel: RagViewModel,
    private val inputText: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val message = items[index]
        val onEditMessage: (() -> Unit)? =
            if (message.isUser) {
                // Keyed on viewModel and message, so recomposition reuses one lambda until either
                // changes.
                val edit: () -> Unit = remember(viewModel, message) {
                    {
                        viewModel.beginEditingMessage(message.id)
                        // Overwrites whatever the user has already typed in the input field.
                        inputText.value = message.text
                    }
                }
                edit
            } else {
                // Messages not from the user pass null, so they get no edit action.
                null
            }
        ChatBubble(message = message, onEditClick = onEditMessage)
    }
}
