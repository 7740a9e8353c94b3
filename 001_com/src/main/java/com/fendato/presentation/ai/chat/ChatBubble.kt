/*
 * Renders one chat message as a Compose bubble with a row of action icons beneath it. ChatBubble
 * first decides whether anything is shown at all. An activity summary replaces the bubble with
 * ToolCallIndicator, and an empty non-user message renders nothing. Otherwise the sender picks the
 * background, corner shape and side alignment, MarkdownText draws the text, and MessageActionIcon
 * draws each copy or edit button inside a tooltip. The copy action writes to the clipboard manager
 * read from the composition local.
 */
package com.fendato.presentation.ai.chat

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import com.fendato.domain.ai.chat.ChatMessage
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.components.MarkdownText
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ai_copy
import fendato.shared.generated.resources.ai_edit_prompt
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.pen
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Draws a message aligned to its sender's side; the pen icon appears only when onEditClick is
 * non-null, so callers decide which messages can be edited.
 */
@Composable
fun ChatBubble(
    message: ChatMessage,
    onEditClick: (() -> Unit)? = null,
) {
    // A non-null activityText takes priority over the text: the indicator shows that summary and
    // the function returns before any bubble or action row is built.
    message.activityText?.let { summary ->
        ToolCallIndicator(summary)
        return
    }

    // Empty assistant text draws nothing, while an empty user message still gets an empty bubble
    // and its action row.
    if (message.text.isEmpty() && !message.isUser) return

    val isUser = message.isUser
    // User bubbles get the surface color; assistant replies use a transparent background, so only
    // their text and the action row are visible.
    val backgroundColor = if (isUser) {
        MaterialTheme.colorScheme.surface
    } else {
        Color.Transparent
    }
    val textColor = MaterialTheme.colorScheme.onSurface
    // The corner nearest the sender's side is kept tighter
    val bubbleShape = if (isUser) {
        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 6.dp, bottomStart = 20.dp)
    } else {
        RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp, bottomEnd = 20.dp, bottomStart = 6.dp)
    }

    val alignment = if (isUser) Alignment.CenterEnd else Alignment.CenterStart
    val columnAlignment = if (isUser) Alignment.End else Alignment.Start

    // On desktop the bubble may fill up to 85 percent of the available width; on other platforms
    // it is capped at 300 dp whatever the screen size.
    val maxWidthModifier = if (isDesktopPlatform()) Modifier.fillMaxWidth(0.85f) else Modifier.widthIn(max = 300.dp)

    val clipboardManager: ClipboardManager = LocalClipboardManager.current

    // The outer Box spans the full width so that contentAlignment can push the column to the start
    // or end edge.
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = alignment) {
        Column(horizontalAlignment = columnAlignment) {
            // Modifier order matters: clipping comes before background so the fill follows the
            // rounded shape, and animateContentSize resizes that shape over 120 ms when the text
            // length changes.
            Box(
                modifier = Modifier
                    .then(maxWidthModifier)
                    .clip(bubbleShape)
                    .background(backgroundColor)
                    .animateContentSize(animationSpec = tween(durationMillis = 120))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                MarkdownText(
                    text = message.text,
                    color = textColor,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }

            Row(
                modifier = Modifier.padding(start = 4.dp, top = 4.dp, end = 4.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Keyed on the clipboard manager and the message, so the lambda is rebuilt when
                // either changes and copies the current text as a plain AnnotatedString.
                val copyClick = remember(clipboardManager, message) {
                    { clipboardManager.setText(AnnotatedString(message.text)) }
                }
                MessageActionIcon(
                    icon = painterResource(Res.drawable.copy),
                    contentDescription = stringResource(Res.string.ai_copy),
                    onClick = copyClick,
                )
                if (onEditClick != null) {
                    MessageActionIcon(
                        icon = painterResource(Res.drawable.pen),
                        contentDescription = stringResource(Res.string.ai_edit_prompt),
                        onClick = onEditClick,
                    )
                }
            }
        }
    }
}

/**
 * Gives each action a circular 28 dp touch target around a 15 dp icon tinted at half opacity.
 */
@Composable
private fun MessageActionIcon(
    icon: Painter,
    contentDescription: String,
    onClick: () -> Unit,
) {
    // The same string serves as the tooltip label and as the icon's accessibility description, so
    // both always match.
    IconTooltip(contentDescription) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .clip(CircleShape)
                .clickable(onClick = onClick),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                painter = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(15.dp),
                tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            )
        }
    }
}
