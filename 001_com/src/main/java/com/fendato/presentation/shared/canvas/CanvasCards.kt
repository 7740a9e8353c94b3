/*
 * Draws the board's cards (boxes, loose text and groups) as composables placed at world
 * coordinates. Every card goes through CanvasWorldBox, which turns the node's world position into
 * a screen offset through the viewport and multiplies the density by the zoom, so the dp sizes and
 * paddings inside a card act as world units. Text styling comes from canvasNodeTextStyle, which
 * reads the node's stored colour, size, weight, font and alignment. While a card is editing,
 * CanvasCardEditor replaces its text and hands back the final text only when it leaves
 * composition, so a caller ends editing by turning isEditing off.
 */
package com.fendato.presentation.shared.canvas

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fendato.data.local.room.entity.CanvasNodeEntity
import kotlin.math.roundToInt

/**
 * Places [content] at the world point [topLeft], with every dp inside scaled by the viewport's
 * zoom, so sizes given in world units come out right on screen.
 */
@Composable
fun CanvasWorldBox(topLeft: Offset, viewport: CanvasViewport, content: @Composable () -> Unit) {
    // Read before the override below, so the screen position uses the unzoomed density while only
    // the content gets the zoomed one.
    val baseDensity = LocalDensity.current
    val screenPos = viewport.worldToScreen(topLeft, baseDensity.density)
    Box(
        Modifier
            .offset { IntOffset(screenPos.x.roundToInt(), screenPos.y.roundToInt()) }
            .wrapContentSize(Alignment.TopStart, unbounded = true),
    ) {
        // With density times zoom, 1.dp covers zoom times as many pixels: at density 2 and zoom
        // 1.5 a 200.dp card is 600 px wide. The font scale is kept, so sp text grows with the zoom
        // too.
        CompositionLocalProvider(LocalDensity provides Density(baseDensity.density * viewport.zoom, baseDensity.fontScale)) {
            content()
        }
    }
}

/** The text style a node's own font settings give, in the theme's ink unless it sets a colour. */
@Composable
fun canvasNodeTextStyle(node: CanvasNodeEntity): TextStyle = TextStyle(
    color = CanvasInkColor.named(node.textColor)?.color ?: MaterialTheme.colorScheme.onSurface,
    fontSize = (node.fontSize ?: 16f).sp,
    fontWeight = FontWeight(node.fontWeight ?: 400),
    fontFamily = CanvasTextFont.named(node.fontFamily).fontFamily(),
    textAlign = CanvasTextAlignment.named(node.textAlign).textAlign,
)

/**
 * The text being edited in a card: a text field that takes the focus at once and hands its text
 * to [onCommit] when editing ends.
 */
@Composable
private fun CanvasCardEditor(initialText: String, style: TextStyle, modifier: Modifier, onCommit: (String) -> Unit) {
    // Not keyed, so initialText is read only when the editor first appears and later changes to
    // the node's text do not reset the field; the cursor starts collapsed at the end of the text.
    var value by remember { mutableStateOf(TextFieldValue(initialText, TextRange(initialText.length))) }
    val focusRequester = remember { FocusRequester() }
    BasicTextField(
        value = value,
        onValueChange = { value = it },
        textStyle = style,
        cursorBrush = SolidColor(canvasSelectionColor),
        modifier = modifier.focusRequester(focusRequester),
    )
    // Runs after the composition is applied, once the focusRequester modifier is attached to the
    // field.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    // Fires whenever the editor leaves composition, including when the card itself goes away, and
    // reads the state at that moment, so the text of the last keystroke is what gets committed.
    DisposableEffect(Unit) { onDispose { onCommit(value.text) } }
}

/** A box on the board: its shape, filled with its colour, and its text. */
@Composable
fun CanvasNodeCard(
    node: CanvasNodeEntity,
    viewport: CanvasViewport,
    isEditing: Boolean,
    isSelected: Boolean,
    editScroll: ScrollState,
    glowColor: Color,
    onEdit: () -> Unit,
    onTextChange: (String) -> Unit = {},
) {
    // A named colour is drawn at 22% opacity; a missing or unknown name falls back to the theme
    // surface.
    val fill = CanvasInkColor.named(node.color)?.color?.copy(alpha = 0.22f) ?: MaterialTheme.colorScheme.surface
    val outline = if (isSelected) glowColor else MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f)
    val textStyle = canvasNodeTextStyle(node)
    CanvasWorldBox(Offset(node.x, node.y), viewport) {
        // These sizes are in dp, so with the zoomed density a card stored 200 wide covers 200
        // world units.
        Box(Modifier.size(node.width.dp, node.height.dp)) {
            Canvas(Modifier.fillMaxSize()) {
                // Inside the Canvas, size is in pixels, and the path starts at the origin so the
                // shape fills the whole card.
                val path = canvasShapePath(node.shape, Rect(Offset.Zero, Size(size.width, size.height)))
                drawPath(path, fill)
                // The stroke width goes through the zoomed density as well, so the outline
                // thickens as the board is zoomed in.
                drawPath(path, outline, style = Stroke((if (isSelected) 2.dp else 1.dp).toPx()))
            }
            val padding = CanvasTextPadding.symmetric(12f, 8f)
            val inner = Modifier
                .fillMaxSize()
                .padding(padding.start.dp, padding.top.dp, padding.end.dp, padding.bottom.dp)
                .verticalScroll(editScroll)
            if (isEditing) {
                // onTextChange gets the text once, when editing ends, not on every keystroke.
                CanvasCardEditor(node.text, textStyle, inner, onTextChange)
            } else {
                // Full width, so the node's text alignment applies across the whole card rather
                // than only the text's own width.
                Box(inner) { Text(node.text, style = textStyle, modifier = Modifier.fillMaxWidth()) }
            }
        }
    }
}

/** Loose text on the board, without a box; [onCommit] gets the edited text and its size in world units. */
@Composable
fun CanvasFreeTextCard(
    node: CanvasNodeEntity,
    viewport: CanvasViewport,
    isEditing: Boolean,
    isSelected: Boolean,
    glowColor: Color,
    onEdit: () -> Unit,
    onCommit: (String, Size) -> Unit,
) {
    val textStyle = canvasNodeTextStyle(node)
    val background = CanvasInkColor.named(node.color)?.color?.copy(alpha = 0.22f) ?: Color.Transparent
    CanvasWorldBox(Offset(node.x, node.y), viewport) {
        // Starts at the stored size and is replaced by the measured size once the text has been
        // laid out.
        var measured by remember { mutableStateOf(Size(node.width, node.height)) }
        // This is the zoomed density set by CanvasWorldBox, so dividing by it turns pixels into
        // world units: at density 2 and zoom 1.5, 300 px gives 100.
        val density = LocalDensity.current.density
        val modifier = Modifier
            .widthIn(min = node.width.dp)
            .background(background, RoundedCornerShape(4.dp))
            .then(if (isSelected) Modifier.border(1.dp, glowColor, RoundedCornerShape(4.dp)) else Modifier)
            .padding(4.dp)
            .onSizeChanged { measured = Size(it.width / density, it.height / density) }
        if (isEditing) {
            // The commit lambda reads measured when editing ends, so the caller gets the size from
            // the last layout.
            CanvasCardEditor(node.text, textStyle, modifier) { text -> onCommit(text, measured) }
        } else {
            // An empty text is shown as a space, so the node still lays out one line's height and
            // stays visible.
            Text(node.text.ifEmpty { " " }, style = textStyle, modifier = modifier)
        }
    }
}

/** A group: a translucent region with its title in a strip above it. */
@Composable
fun CanvasGroupCard(
    node: CanvasNodeEntity,
    viewport: CanvasViewport,
    isSelected: Boolean,
    isFocused: Boolean,
    glowColor: Color,
    onSetThumbnail: () -> Unit,
    isEditing: Boolean = false,
    onCommitTitle: (String) -> Unit = {},
) {
    val tint = CanvasInkColor.named(node.color)?.color ?: MaterialTheme.colorScheme.primary
    // Focus or selection switches the outline to the glow colour, but only selection thickens it
    // below.
    val outline = if (isSelected || isFocused) glowColor else tint.copy(alpha = 0.5f)
    // The box starts GROUP_TITLE_HEIGHT above the node, so the title strip sits above the body,
    // matching groupTitleWorldRect, while the body still begins at node.y.
    CanvasWorldBox(Offset(node.x, node.y - GROUP_TITLE_HEIGHT), viewport) {
        Box(Modifier.size(node.width.dp, (node.height + GROUP_TITLE_HEIGHT).dp)) {
            Box(
                Modifier
                    .offset(y = GROUP_TITLE_HEIGHT.dp)
                    .size(node.width.dp, node.height.dp)
                    .background(tint.copy(alpha = 0.08f), RoundedCornerShape(8.dp))
                    .border(if (isSelected) 2.dp else 1.dp, outline, RoundedCornerShape(8.dp)),
            )
            val titleModifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp).fillMaxWidth()
            // The title ignores the node's own font settings and always uses this fixed style in
            // the group's tint.
            val titleStyle = TextStyle(color = tint, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            if (isEditing) {
                CanvasCardEditor(node.text, titleStyle, titleModifier, onCommitTitle)
            } else {
                // One line, so the title stays inside its strip; the editor above has no such
                // limit.
                Text(node.text, style = titleStyle, maxLines = 1, modifier = titleModifier)
            }
        }
    }
}
