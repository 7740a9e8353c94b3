/*
 * Derives how each note block is drawn in a Compose editor: its text style, its vertical, start
 * and end padding, and the modifier for its content inside a row. blockTextStyle picks a base
 * style by block kind, then lays the block's own formatting flags over it. The padding functions
 * are plain functions that take the displayed indentation level and a desktop extra inset.
 * blockContentModifier must be called inside a RowScope because every branch uses weight(1f) to
 * fill the row's remaining width.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.QuoteBlock
import com.fendato.domain.model.TableBlock
import com.fendato.domain.model.TextAlignment
import com.fendato.domain.model.ToggleBlock
import com.fendato.domain.model.highlightColorNameOrNull
import com.fendato.domain.model.textAlignmentOrNull
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.editor.defaultBlockShape
import com.fendato.presentation.shared.editor.blockViews.callout.accentColor
import com.fendato.ui.theme.LocalFendatoFontStyle
import com.fendato.ui.theme.fontFamilyFor
import com.fendato.ui.theme.highlightBackgroundFor

/**
 * The when has no else branch, so adding a TextAlignment value will not compile until a branch is
 * added here.
 */
private fun TextAlignment.toComposeTextAlign(): TextAlign = when (this) {
    TextAlignment.LEFT -> TextAlign.Left
    TextAlignment.RIGHT -> TextAlign.Right
    TextAlignment.CENTER -> TextAlign.Center
    TextAlignment.JUSTIFY -> TextAlign.Justify
}

@Composable
fun blockTextStyle(block: NoteBlock, isDarkTheme: Boolean): TextStyle {
    // Only headings build a TextStyle from scratch; the other kinds copy bodyLarge, so they follow
    // theme typography changes, while heading sizes stay fixed.
    val baseStyle = when (block) {
        is HeadingBlock -> TextStyle(
            color = MaterialTheme.colorScheme.onBackground,
            fontSize = when (block.level) {
                // Level 1 is the only distinct case: level 2, 3 or any other value on mobile gets
                // 20.sp with a 26.sp line height.
                1 -> if (isDesktopPlatform()) 32.sp else 26.sp
                else -> if (isDesktopPlatform()) 24.sp else 20.sp
            },
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamilyFor(LocalFendatoFontStyle.current),
            lineHeight = when (block.level) {
                1 -> if (isDesktopPlatform()) 40.sp else 32.sp
                else -> if (isDesktopPlatform()) 32.sp else 26.sp
            }
        )
        is CodeBlock -> MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurface,
            fontFamily = FontFamily.Monospace
        )
        is QuoteBlock -> MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurface,
            fontStyle = FontStyle.Italic
        )
        is CalloutBlock -> MaterialTheme.typography.bodyLarge.copy(
            color = block.calloutType.accentColor(),
            fontWeight = FontWeight.SemiBold
        )
        else -> MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onBackground
        )
    }

    // A checked checkbox strikes its text and switches to the outline color even when
    // isStrikeThrough is false.
    val isChecked = block is CheckboxBlock && block.isChecked
    val shouldStrike = block.isStrikeThrough || isChecked

    // Flags only override when set: with isBold false, a callout keeps SemiBold and a heading
    // keeps Bold. Alignment falls back to Unspecified when the block has none.
    return baseStyle.copy(
        fontWeight = if (block.isBold) FontWeight.Bold else baseStyle.fontWeight,
        fontStyle = if (block.isItalic) FontStyle.Italic else baseStyle.fontStyle,
        textDecoration = when {
            // Strike and underline are merged with plus into one combined decoration, so both
            // lines show.
            shouldStrike && block.isUnderlined -> TextDecoration.LineThrough + TextDecoration.Underline
            shouldStrike -> TextDecoration.LineThrough
            block.isUnderlined -> TextDecoration.Underline
            else -> TextDecoration.None
        },
        textAlign = block.textAlignmentOrNull()?.toComposeTextAlign() ?: TextAlign.Unspecified,
        color = if (isChecked) MaterialTheme.colorScheme.outline else baseStyle.color,
        background = if (block.isHighlighted) {
            // Receives the block's highlight color name, which may be null, together with the
            // theme mode.
            highlightBackgroundFor(block.highlightColorNameOrNull(), isDarkTheme)
        } else {
            // Unspecified leaves the text background unset when the block is not highlighted.
            Color.Unspecified
        }
    )
}

/**
 * Headings get 8.dp above and below; code blocks and every other kind get 4.dp.
 */
fun blockVerticalPadding(block: NoteBlock): Dp = when (block) {
    is HeadingBlock -> 8.dp
    is CodeBlock -> 4.dp
    else -> 4.dp
}

/**
 * Each indentation level adds 28.dp. A bulleted list at level 2 gets 18 + 56 = 74.dp, and a table
 * at level 0 gets 0.dp, both plus desktopExtraPadding.
 */
fun blockStartPadding(block: NoteBlock, displayedIndentationLevel: Int, desktopExtraPadding: Dp): Dp =
    when (block) {
        is TableBlock, is DatabaseBlock -> (displayedIndentationLevel * 28).dp + desktopExtraPadding
        is CheckboxBlock -> (18 + displayedIndentationLevel * 28).dp + desktopExtraPadding
        is BulletedListBlock -> (18 + displayedIndentationLevel * 28).dp + desktopExtraPadding
        is NumberedListBlock -> (18 + displayedIndentationLevel * 28).dp + desktopExtraPadding
        is ToggleBlock -> (18 + displayedIndentationLevel * 28).dp + desktopExtraPadding
        else -> (16 + displayedIndentationLevel * 28).dp + desktopExtraPadding
    }

/**
 * Tables and databases get no end inset beyond desktopExtraPadding; other blocks get 16.dp more.
 */
fun blockEndPadding(block: NoteBlock, desktopExtraPadding: Dp): Dp =
    (if (block is TableBlock || block is DatabaseBlock) 0.dp else 16.dp) + desktopExtraPadding

/**
 * Modifier order matters: padding before background insets the filled code surface by 4.dp, and
 * padding after it places the text 12.dp inside the shape.
 */
@Composable
fun RowScope.blockContentModifier(block: NoteBlock): Modifier = when (block) {
    is CodeBlock -> Modifier
        .weight(1f)
        .padding(horizontal = 4.dp)
        .background(
            MaterialTheme.colorScheme.surface,
            defaultBlockShape
        )
        .padding(12.dp)
    is QuoteBlock -> Modifier
        .weight(1f)
        .padding(horizontal = 4.dp)
        // Vertical accent bar along the start edge of the quote
        .drawBehind {
            // drawBehind is applied before the 16.dp start padding, so it draws on the area that
            // includes that padding. The bar at x = 0 sits to the left of the indented text and
            // spans the full height.
            val strokeWidth = 2.dp.toPx()
            drawLine(
                color = Color(0xFFFFD54F),
                start = Offset(0f, 0f),
                end = Offset(0f, size.height),
                strokeWidth = strokeWidth
            )
        }
        .padding(start = 16.dp, top = 4.dp, bottom = 4.dp)
    is TableBlock -> Modifier
        .weight(1f)
    else -> Modifier
        .weight(1f)
        .padding(horizontal = 4.dp)
}
