/*
 * Draws the small marker shown before a note block's text, picked by the block's concrete type: a
 * checkbox, a bullet dot, a number, a rotating chevron, or a callout icon with its options menu.
 * Taps on the marker are not applied here; they go out through EditorActions with the block's id,
 * and the new state arrives later as a new block. The only state kept here is whether the callout
 * menu is open. A block of any other type draws nothing and takes no space.
 */
package com.fendato.presentation.shared.editor.text

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fendato.domain.model.BulletedListBlock
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.CodeBlock
import com.fendato.domain.model.HeadingBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.model.NumberedListBlock
import com.fendato.domain.model.ToggleBlock
import com.fendato.domain.util.system.triggerHapticFeedback
import com.fendato.presentation.shared.components.FendatoCheckbox
import com.fendato.presentation.shared.editor.EditorActions
import com.fendato.presentation.shared.editor.blockViews.callout.CalloutOptionsMenu
import com.fendato.presentation.shared.editor.blockViews.callout.accentColor
import com.fendato.presentation.shared.editor.blockViews.callout.icon

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_callout_options

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * afterKeyboardCloses takes a callback and decides when to run it. The callout icon hands it the
 * menu-opening step instead of setting the flag itself.
 */
@Composable
fun BlockLeadingMarker(
    block: NoteBlock,
    textStyle: TextStyle,
    actions: EditorActions,
    afterKeyboardCloses: (action: () -> Unit) -> Unit,
) {
    // Remembered at this call site, so it survives recomposition but starts false again if the
    // marker leaves composition. Only the callout branch reads or writes it.
    var showCalloutOptions by remember { mutableStateOf(false) }
    // Vertical nudge that lines the 24dp marker box up with the first text line. Level-1 headings
    // move down 4dp, other headings down 2dp, code blocks down 12dp, and every other type moves up
    // 2dp.
    val iconOffset = when (block) {
        is HeadingBlock -> if (block.level == 1) 4.dp else 2.dp
        is CodeBlock -> 12.dp
        else -> (-2).dp
    }
    // This list must match the branches of the when below. A type left out here gets no box and no
    // end padding, so its text starts flush.
    if (block is CheckboxBlock || block is BulletedListBlock || block is NumberedListBlock || block is ToggleBlock || block is CalloutBlock) {
        Box(
            modifier = Modifier.padding(end = 4.dp).offset(y = iconOffset).size(24.dp),
            contentAlignment = Alignment.Center
        ) {
            when (block) {
                is CheckboxBlock -> {
                    // The haptic pulse fires before the action is sent. The new value comes from
                    // the checkbox callback rather than from negating block.isChecked.
                    FendatoCheckbox(block.isChecked, { checked ->
                        triggerHapticFeedback()
                        actions.onToggleCheckbox(block.id, checked)
                    })
                }

                is BulletedListBlock -> {
                    // The dot takes the text style's color, so it follows the block's text color.
                    Box(Modifier.size(6.dp).clip(CircleShape).background(textStyle.color))
                }

                is NumberedListBlock -> {
                    // Shows the number stored on the block, so 3 becomes "3.". The font size is
                    // fixed at 17sp whatever the style's own size.
                    Text(
                        text = "${block.number}.",
                        style = textStyle.copy(fontSize = 17.sp)
                    )
                }

                is ToggleBlock -> {
                    // Animates between 0 and 90 degrees, so the chevron points right when
                    // collapsed and down when expanded. It runs again on each change of
                    // isExpanded.
                    val rotationDegrees by animateFloatAsState(
                        targetValue = if (block.isExpanded) 90f else 0f,
                        label = "toggleRotation"
                    )
                    // The 32dp icon is centered in the 24dp box. A click only asks for the toggle,
                    // and the chevron turns once the block returns with the new isExpanded.
                    Icon(
                        imageVector = Icons.Default.ChevronRight,
                        contentDescription = null,
                        modifier = Modifier.size(32.dp).rotate(rotationDegrees).clickable {
                            actions.onToggleExpand(block.id)
                        },
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }

                is CalloutBlock -> {
                    // The remembered interaction source with a null indication makes the tap show
                    // no ripple. Because padding comes after clickable, the whole 24dp area takes
                    // taps while the drawn icon is inset 2dp.
                    Icon(
                        painter = painterResource(block.calloutType.icon()),
                        contentDescription = stringResource(Res.string.editor_callout_options),
                        modifier = Modifier.size(24.dp).clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                afterKeyboardCloses {
                                    // Opening is handed to afterKeyboardCloses rather than done at
                                    // once.
                                    showCalloutOptions = true
                                }
                            }) // Only the icon triggers the menu
                            .padding(2.dp),
                        tint = block.calloutType.accentColor()
                    )
                    // The menu is composed whenever this branch is, with its visibility driven by
                    // showCalloutOptions. Dismissing it resets the flag, and style changes go out
                    // with the block id.
                    CalloutOptionsMenu(
                        expanded = showCalloutOptions,
                        block = block,
                        onDismiss = { showCalloutOptions = false },
                        onUpdateStyle = { newType, newFoldable ->
                            actions.onUpdateCalloutStyle(block.id, newType, newFoldable)
                        }
                    )
                }
            }
        }
    }
}
