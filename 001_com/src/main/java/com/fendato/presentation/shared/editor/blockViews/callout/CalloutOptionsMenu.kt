/*
 * Shows the options for a callout block: a switch that toggles whether the callout is foldable,
 * and a list of callout types with the current one marked selected. On desktop it renders as a 240
 * dp dropdown menu, and elsewhere as a bottom sheet. Both paths report each change through
 * onUpdateStyle as the full pair (type, foldable), taking the unchanged value from the current
 * block.
 */
package com.fendato.presentation.shared.editor.blockViews.callout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.CalloutBlock
import com.fendato.domain.model.CalloutType
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.components.FendatoSwitch
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_block_callout
import fendato.shared.generated.resources.editor_callout_foldable
import org.jetbrains.compose.resources.stringResource

@Composable
fun CalloutOptionsMenu(
    expanded: Boolean,
    block: CalloutBlock,
    onDismiss: () -> Unit,
    onUpdateStyle: (CalloutType, Boolean) -> Unit,
) {
    // Keeps the current type and flips the flag, so if block.isFoldable is false the call is
    // onUpdateStyle(block.calloutType, true). Keying remember on block rebuilds the lambda when a
    // new block arrives; without that key it would keep flipping the old value.
    val toggleFoldable =
        remember(onUpdateStyle, block) { { onUpdateStyle(block.calloutType, !block.isFoldable) } }
    if (isDesktopPlatform()) {
        FendatoDesktopMenu(
            expanded = expanded,
            onDismissRequest = onDismiss,
            modifier = Modifier.width(240.dp),
        ) {
            // The toggle never calls onDismiss, so the menu stays open, and the switch shows the
            // new state once the caller passes back an updated block.
            FendatoDesktopMenuOption(
                text = stringResource(Res.string.editor_callout_foldable),
                onClick = toggleFoldable,
                trailingContent = { FendatoSwitch(checked = block.isFoldable) },
            )

            // Adds one option per CalloutType entry, in declaration order.
            CalloutType.entries.forEach { type ->
                FendatoDesktopMenuOption(
                    text = type.displayName(),
                    onClick =
                        remember(onUpdateStyle, type, block, onDismiss) {
                            {
                                // The update is sent before the menu is dismissed.
                                onUpdateStyle(type, block.isFoldable)
                                onDismiss()
                            }
                        },
                    selected = type == block.calloutType,
                    leadingIcon = { ComposableSingletons.CalloutOptionsMenuKt.calloutOptionsMenuIcon(type) },
                )
            }
        }
    } else {
        // The sheet's content lambda receives closeAnd. Type options hand their update to closeAnd
        // instead of calling onDismiss directly.
        FendatoBottomSheet(
            expanded = expanded,
            onDismiss = onDismiss,
            title = stringResource(Res.string.editor_block_callout),
            contentHorizontalPadding = 0.dp,
        ) { closeAnd ->
            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This reuses the same toggle lambda as the desktop menu and does not go through
                // closeAnd, so it changes only the flag.
                FendatoBottomSheetOption(
                    text = stringResource(Res.string.editor_callout_foldable),
                    onClick = toggleFoldable,
                    trailingContent = { FendatoSwitch(checked = block.isFoldable) },
                )

                // Each type option keeps the block's current foldable value and replaces only the
                // type.
                CalloutType.entries.forEach { type ->
                    FendatoBottomSheetOption(
                        text = type.displayName(),
                        onClick =
                            remember(closeAnd, onUpdateStyle, type, block) {
                                { closeAnd { onUpdateStyle(type, block.isFoldable) } }
                            },
                        selected = type == block.calloutType,
                        leadingIcon = { ComposableSingletons.CalloutOptionsMenuKt.calloutOptionsMenuIcon(type) },
                    )
                }
            }
        }
    }
}
