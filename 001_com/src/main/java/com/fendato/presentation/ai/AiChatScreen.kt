/*
 * Renders a chat with an AI assistant whose data and actions come from RagViewModel. Two public
 * entry points, a full-screen variant and a side panel, both wrap the same private content in a
 * Surface. The content collects the view model's state flows, then picks a body in order: a
 * spinner, a model-unavailable prompt, an empty state or the message list. A blurred header and
 * input bar are drawn over that body, and an embedding setup overlay sits on top until setup
 * reaches Ready. Local remembered state holds the input text, the open sheets and a scrolled-away
 * flag, which the nested-scroll handler and the auto-scroll effects read and reset.
 */
package com.fendato.presentation.ai

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.eventbus.AiEventBus
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.ai.chat.ChatMessage
import com.fendato.presentation.ai.chat.ChatBubble
import com.fendato.presentation.ai.chat.ChatEmptyState
import com.fendato.presentation.ai.chat.ChatInputBar
import com.fendato.presentation.ai.chat.ModelUnavailablePrompt
import com.fendato.presentation.ai.chat.ThinkingIndicator
import com.fendato.presentation.ai.history.ChatHistoryMenuContent
import com.fendato.presentation.ai.history.ChatHistorySheet
import com.fendato.presentation.ai.settings.AiSettingsSheet
import com.fendato.presentation.ai.settings.ExternalAiSettingsSheet
import com.fendato.presentation.ai.settings.FineTuningSheet
import com.fendato.presentation.ai.settings.LocalAiSettingsSheet
import com.fendato.presentation.shared.rememberStableStatusBarsPadding
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoShadowElevation
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.presentation.shared.components.TopBarIconButton
import com.fendato.presentation.shared.components.topHeaderBarPadding
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_ask_fendato
import fendato.shared.generated.resources.ai_chat_history
import fendato.shared.generated.resources.common_back
import org.jetbrains.compose.resources.stringResource

/**
 * Exit fade duration in milliseconds for the setup overlay; the overlay has no enter animation, so
 * only hiding it is animated.
 */
private const val SETUP_OVERLAY_FADE_MILLIS = 650
val DesktopPanelTopInset = 12.dp
/**
 * Used as the header's horizontal padding on desktop, where other platforms use 16.dp.
 */
val DesktopPanelContentInset = 13.dp

/**
 * Full-screen variant that passes both transition scopes down, so ChatInputBar can take part in a
 * shared transition. isVisible is fixed to true, so the visibility effect runs once when this
 * enters composition.
 */
@Composable
fun AiChatScreen(
    onDismiss: () -> Unit,
    viewModel: RagViewModel,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedVisibilityScope,
    onPickDocument: ((String) -> Unit) -> Unit = {}
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        shadowElevation = FendatoShadowElevation.None
    ) {
        AiChatContent(
            modifier = Modifier.fillMaxSize(),
            viewModel = viewModel,
            onDismiss = onDismiss,
            isVisible = true,
            onPickDocument = onPickDocument,
            sharedTransitionScope = sharedTransitionScope,
            chatAnimatedVisibilityScope = animatedContentScope,
        )
    }
}

/**
 * Panel variant that fills only the height; the caller's modifier sets the width. No transition
 * scopes are passed, so ChatInputBar receives null for both.
 */
@Composable
fun AiChatPanel(
    onDismiss: () -> Unit,
    viewModel: RagViewModel,
    modifier: Modifier = Modifier,
    onPickDocument: ((String) -> Unit) -> Unit = {},
) {
    Surface(
        modifier = modifier.fillMaxHeight(),
        color = MaterialTheme.colorScheme.background,
        tonalElevation = 0.dp,
        shadowElevation = FendatoShadowElevation.None,
    ) {
        AiChatContent(
            modifier = Modifier.fillMaxSize(),
            viewModel = viewModel,
            onDismiss = onDismiss,
            isVisible = true,
            onPickDocument = onPickDocument,
        )
    }
}

/**
 * Layers children in draw order inside one Box: the body first, then the header, then the input
 * bar, then the setup overlay, so the overlay covers everything. The settings and history sheets
 * are composed after the Box, outside it.
 */
@Composable
private fun AiChatContent(
    modifier: Modifier,
    viewModel: RagViewModel,
    onDismiss: () -> Unit,
    isVisible: Boolean,
    onPickDocument: ((String) -> Unit) -> Unit = {},
    sharedTransitionScope: SharedTransitionScope? = null,
    chatAnimatedVisibilityScope: AnimatedVisibilityScope? = null,
) {
    val messages by viewModel.messages.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    // Three-valued: null while availability is unknown (spinner), false (setup prompt), true (chat
    // usable).
    val isModelAvailable by viewModel.isModelAvailable.collectAsState()
    val embeddingSetupState by viewModel.embeddingSetupState.collectAsState()
    val localGeneratorDownloadProgress by viewModel.localGeneratorDownloadProgress.collectAsState()

    // Shared by the LazyColumn, the nested-scroll handler and both auto-scroll effects.
    val listState = rememberLazyListState()
    // The body is the haze source, and the header and input bar blur whatever scrolls behind them.
    val hazeState = remember { HazeState() }

    // Set when the user drags the list, and it stops streaming auto-scroll. It is cleared when the
    // user drags back to the end or when the message count changes.
    var userScrolledAwayFromBottom by remember { mutableStateOf(false) }

    // Remembered without keys; it only touches listState and the flag, both of which are stable
    // for the life of this composable.
    val chatListNestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                // Any user-driven vertical scroll, up or down, counts as leaving the bottom;
                // returning Offset.Zero leaves the whole delta to the list.
                if (source == NestedScrollSource.UserInput && available.y != 0f) {
                    userScrolledAwayFromBottom = true
                }
                return Offset.Zero
            }

            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource,
            ): Offset {
                // Clear the override once the user scrolls back to the natural bottom.
                if (source == NestedScrollSource.UserInput && !listState.canScrollForward) {
                    // canScrollForward is false only at the list's end, after content padding, so
                    // reaching it hands control back to auto-scroll.
                    userScrolledAwayFromBottom = false
                }
                return Offset.Zero
            }
        }
    }

    // Cleared on submit and when hidden; filled by suggestion taps and by editing a user message.
    var inputText by remember { mutableStateOf("") }

    // Each flag drives exactly one sheet below; they are independent, so opening one does not
    // close another.
    var showAiSettingsSheet by remember { mutableStateOf(false) }
    var showLocalAiSheet by remember { mutableStateOf(false) }
    var showExternalAiSheet by remember { mutableStateOf(false) }
    var showFineTuningSheet by remember { mutableStateOf(false) }
    // Shared by the desktop dropdown and the mobile history sheet, since only one of them is
    // composed on a given platform.
    var showChatHistorySheet by remember { mutableStateOf(false) }

    // Keyed on isVisible, so it re-runs only when that value changes.
    LaunchedEffect(isVisible) {
        if (isVisible) {
            // Refresh availability and request indexing when shown; clear the input when hidden.
            viewModel.refreshAiAvailability()
            AiEventBus.requestImmediateIndex()
        } else {
            inputText = ""
        }
    }

    // Auto-scroll to bottom on new messages and during the AI streaming response,
    // until the user scrolls away from the bottom.
    LaunchedEffect(messages.size) {
        // Any change in count, such as 4 to 5 after sending, resets the flag and animates to the
        // new last index, 4, even if the user had scrolled away.
        if (messages.isNotEmpty()) {
            userScrolledAwayFromBottom = false
            listState.animateScrollToItem(messages.lastIndex)
        }
    }
    // Keyed on the last message's text so each streamed chunk re-runs this. It starts only while
    // loading and while the user has not scrolled away. The bubble grows to its new text over the
    // next frames, so until the text changes again (after the last chunk too), each layout that
    // leaves part of the list below the visible area scrolls it on to its end, keeping a reply
    // taller than the list in view at its end, unless the user has scrolled away.
    LaunchedEffect(messages.lastOrNull()?.text) {
        // isLoading and the flag are read when the effect starts, so a stream that begins with the
        // user scrolled away never starts following.
        if (messages.isNotEmpty() && isLoading && !userScrolledAwayFromBottom) {
            // Jumps only when the last message is entirely off screen, so that each chunk does not
            // restart an animation for a bubble already in view.
            if (listState.layoutInfo.visibleItemsInfo.none { it.index == messages.lastIndex }) {
                listState.animateScrollToItem(messages.lastIndex)
            }
            // Measures how far the last visible item, plus bottom padding, reaches past the
            // viewport end. For example, offset 900 plus size 400 plus padding 140, minus viewport
            // end 1200, gives 240, so the list scrolls by 240. A result of zero or less, or an
            // empty layout, does nothing. collect never returns, so this runs until the next text
            // change cancels the effect.
            snapshotFlow {
                val info = listState.layoutInfo
                info.visibleItemsInfo.lastOrNull()?.let { it.offset + it.size + info.afterContentPadding - info.viewportEndOffset } ?: 0
            }.collect { if (it > 0 && !userScrolledAwayFromBottom) listState.scrollBy(it.toFloat()) }
        }
    }

    // Reads inputText through its state delegate when called, so a value written just before the
    // call is seen. "  hi " is sent as "hi". Blank input, or any call while loading, is ignored
    // and the text is kept.
    val submit = {
        val q = inputText.trim()
        if (q.isNotEmpty() && !isLoading) {
            viewModel.submitQuery(q)
            inputText = ""
        }
    }

    // Horizontal gutter shared by the list, the empty state and the unavailable prompt.
    val sidePadding = if (isDesktopPlatform()) 32.dp else 16.dp

    // Keeps the last non-ready setup state so the overlay keeps its content while fading out.
    var setupStateForDisplay by remember { mutableStateOf(embeddingSetupState) }
    // Writes state during composition, but only while not Ready. After setup turns Ready, the
    // fading overlay keeps showing the last non-ready state rather than Ready content.
    if (embeddingSetupState != EmbeddingSetupState.Ready) {
        setupStateForDisplay = embeddingSetupState
    }

    // Gates the header title, the history action and the input bar, so nothing usable shows under
    // the setup overlay.
    val isChatReady = embeddingSetupState == EmbeddingSetupState.Ready

    Box(modifier) {
        // ── Chat message list, empty state, or model unavailable ─────────────
        Box(
            Modifier
                .fillMaxSize()
                .hazeSource(state = hazeState)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Availability is checked before messages, so an unknown or missing model hides any
            // existing chat.
            when {
                isModelAvailable == null -> {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(28.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 2.dp,
                        )
                    }
                }

                isModelAvailable == false -> {
                    ModelUnavailablePrompt(
                        sidePadding = sidePadding,
                        progress = localGeneratorDownloadProgress,
                        reason = viewModel.localAiUnsupportedReason,
                        onLocalSetup = { showLocalAiSheet = true },
                        onExternalSetup = { showExternalAiSheet = true },
                    )
                }

                // A tap writes the suggestion and then submits it; if loading, submit ignores it
                // and the suggestion stays in the input.
                messages.isEmpty() -> {
                    ChatEmptyState(
                        sidePadding = sidePadding,
                        onSuggestionTap = { suggestion ->
                            inputText = suggestion
                            submit()
                        },
                    )
                }

                else -> {
                    // Top padding leaves room for the header below the status bar, and bottom
                    // padding leaves room for the input bar. Items can scroll under both blurred
                    // bars.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .nestedScroll(chatListNestedScrollConnection),
                        state = listState,
                        contentPadding = PaddingValues(
                            start = sidePadding,
                            top = rememberStableStatusBarsPadding().calculateTopPadding() + 100.dp,
                            end = sidePadding,
                            bottom = 140.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // Keys by id so item state follows a message as the list changes;
                        // LazyColumn rejects duplicate keys, so ids must be unique.
                        items(
                            messages,
                            key = { it.id },
                        ) { message ->
                            ChatMessageItem(
                                message = message,
                                viewModel = viewModel,
                                onEditText = { inputText = it },
                            )
                        }

                        // Shown only while loading with an empty last message, that is, before the
                        // first chunk of text arrives; the first non-empty text removes it.
                        if (isLoading && messages.lastOrNull()?.text?.isEmpty() == true) {
                            item { ThinkingIndicator() }
                        }
                    }
                }
            }
        }

        // Until ready, the title is empty, fully transparent and has no badge.
        FendatoTopHeaderBar(
            title = if (isChatReady) stringResource(Res.string.ai_ask_fendato) else "",
            titleColor = MaterialTheme.colorScheme.onBackground,
            titleTrailingIcon = if (isChatReady) ({ AiTitleBadge() }) else null,
            titleVisibility = if (isChatReady) 1f else 0f,
            hazeState = hazeState,
            backContentDescription = stringResource(Res.string.common_back),
            onBackClick = onDismiss,
            contentPadding = topHeaderBarPadding(
                horizontal = if (isDesktopPlatform()) DesktopPanelContentInset else 16.dp,
                bottom = 8.dp,
            ),
            modifier = Modifier.align(Alignment.TopCenter),
            actions = {
                // Right actions
                if (isChatReady) {
                    // The Box anchors the desktop dropdown to the history button.
                    Box {
                        TopBarIconButton(
                            icon = rememberVectorPainter(Icons.Default.Menu),
                            contentDescription = stringResource(Res.string.ai_chat_history),
                            containerColor = Color.Transparent,
                            tint = MaterialTheme.colorScheme.primary,
                            hazeState = hazeState,
                            hazeStyle = FendatoBlur.regular,
                            tooltip = stringResource(Res.string.ai_chat_history),
                            onClick = { showChatHistorySheet = true }
                        )
                        // On desktop the same flag opens a 320.dp dropdown instead of the bottom
                        // sheet used elsewhere.
                        if (isDesktopPlatform()) {
                            FendatoDesktopMenu(
                                expanded = showChatHistorySheet,
                                onDismissRequest = { showChatHistorySheet = false }
                            ) {
                                Column(
                                    modifier = Modifier
                                        .width(320.dp)
                                        .padding(vertical = 8.dp)
                                ) {
                                    // closeAnd runs the chosen action first and then closes the
                                    // menu.
                                    ChatHistoryMenuContent(
                                        viewModel = viewModel,
                                        closeAnd = { action ->
                                            action()
                                            showChatHistorySheet = false
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            },
        )

        if (isChatReady) {
            // The button is disabled while loading or unless availability is exactly true; submit
            // also checks loading on its own.
            ChatInputBar(
                text = inputText,
                onTextChange = { inputText = it },
                onSend = submit,
                enabled = !isLoading && isModelAvailable == true,
                isLoading = isLoading,
                onStop = viewModel::stopGeneration,
                hazeState = hazeState,
                viewModel = viewModel,
                sharedTransitionScope = sharedTransitionScope,
                animatedVisibilityScope = chatAnimatedVisibilityScope,
                onOpenAiSettings = { showAiSettingsSheet = true },
                aiSettingsVisible = showAiSettingsSheet,
                onDismissAiSettings = { showAiSettingsSheet = false },
                onOpenLocalSettings = { showLocalAiSheet = true },
                onOpenExternalSettings = { showExternalAiSheet = true },
                onOpenFineTuning = { showFineTuningSheet = true },
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }

        // ── Setup screen overlaid on top, shown until setup is ready ─────────
        // pointerInput(Unit) consumes touches on the overlay while it is visible.
        AnimatedVisibility(
            visible = embeddingSetupState != EmbeddingSetupState.Ready,
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) { },
            enter = EnterTransition.None,
            exit = fadeOut(animationSpec = tween(SETUP_OVERLAY_FADE_MILLIS))
        ) {
            // Given the retained display state rather than the live one, so the content stays the
            // same during the fade. hasResumableEmbeddingDownload is called again on each
            // recomposition.
            EmbeddingSetupScreen(
                setupState = setupStateForDisplay,
                hasResumableDownload = viewModel.hasResumableEmbeddingDownload(),
                onRetry = viewModel::retryEmbeddingDownload,
                onCancel = viewModel::cancelEmbeddingDownload,
                onStart = viewModel::startEmbeddingDownload,
                onProceed = viewModel::proceedAfterEmbeddingModelDownload,
            )
        }
    }

    // ── RAG settings sheets ────────────────────────────────────────────────
    if (!isDesktopPlatform()) {
        // Mobile only; on desktop the same flag reaches only ChatInputBar, through
        // aiSettingsVisible and onDismissAiSettings.
        AiSettingsSheet(
            expanded = showAiSettingsSheet,
            onDismiss = { showAiSettingsSheet = false },
            viewModel = viewModel,
            onLocalAiClick = { showLocalAiSheet = true },
            onExternalAiClick = { showExternalAiSheet = true },
            onFineTuningClick = { showFineTuningSheet = true },
        )
    }
    // Opening this from the settings sheet sets only showLocalAiSheet and leaves
    // showAiSettingsSheet unchanged.
    LocalAiSettingsSheet(
        expanded = showLocalAiSheet,
        onDismiss = { showLocalAiSheet = false },
        viewModel = viewModel,
        onPickDocument = onPickDocument,
    )
    ExternalAiSettingsSheet(
        expanded = showExternalAiSheet,
        onDismiss = { showExternalAiSheet = false },
        viewModel = viewModel,
    )
    FineTuningSheet(
        expanded = showFineTuningSheet,
        onDismiss = { showFineTuningSheet = false },
        viewModel = viewModel,
    )
    if (!isDesktopPlatform()) {
        // Mobile counterpart of the desktop history dropdown, driven by the same flag.
        ChatHistorySheet(
            expanded = showChatHistorySheet,
            onDismiss = { showChatHistorySheet = false },
            viewModel = viewModel,
        )
    }
}

/** One chat message; the user's own messages can be edited, which puts their text back in the input. */
@Composable
private fun ChatMessageItem(
    message: ChatMessage,
    viewModel: RagViewModel,
    onEditText: (String) -> Unit,
) {
    // Only user messages get an edit handler; other messages pass null to ChatBubble.
    val onEdit: (() -> Unit)? = if (message.isUser) {
        // Keyed on viewModel and message, so a new handler is built only when one of them changes.
        remember(viewModel, message) {
            {
                // Tells the view model which message is being edited before copying its text into
                // the input.
                viewModel.beginEditingMessage(message.id)
                onEditText(message.text)
            }
        }
    } else {
        null
    }
    ChatBubble(message = message, onEditClick = onEdit)
}

/** Decorative sparkle beside the chat title. */
@Composable
private fun AiTitleBadge() {
    Icon(
        imageVector = Icons.Default.AutoAwesome,
        contentDescription = null,
        modifier = Modifier.size(20.dp),
        tint = MaterialTheme.colorScheme.primary,
    )
}
