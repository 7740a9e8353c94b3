package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar_add
import fendato.shared.generated.resources.mail
import fendato.shared.generated.resources.message
import fendato.shared.generated.resources.people_call
import fendato.shared.generated.resources.people_change_icon
import fendato.shared.generated.resources.people_email
import fendato.shared.generated.resources.people_message
import fendato.shared.generated.resources.people_new_event
import fendato.shared.generated.resources.phone
import org.jetbrains.compose.resources.stringResource

@Composable
private fun AndroidPersonIconSheet(page: com.fendato.presentation.people.PersonPage) {
    // The icon picker sheet is not shown on desktop.
    if (com.fendato.domain.util.system.isDesktopPlatform()) return
    com.fendato.presentation.shared.components.FendatoBottomSheet(
        expanded = page.showsIconPicker,
        onDismiss = { page.onShowsIconPickerChange(false) },
        title = stringResource(Res.string.people_change_icon),
        contentHorizontalPadding = 0.dp,
        scrollsContent = false,
    ) { closeAnd ->
        val vm = page.vm
        // Fill the remaining sheet space, with padding at the bottom.
        val categories = remember { emojiPickerCategories() }
        EmojiGridSheet(
            customEmoji = vm.custom_emoji,
            categories = categories,
            onCustomEmojiChange = { page.onCustomEmojiChange(it) },
            modifier = Modifier.fillMaxWidth().weight(1f).padding(bottom = 32.dp),
            onTileClick = { emoji ->
                if (emoji === PeopleLocalRegistry.CUSTOM_TILE) {
                    // The picker flag is cleared before custom editing is turned on, so the two
                    // steps run in this order once the sheet closes.
                    closeAnd { page.onShowsIconPickerChange(false); page.onCustomEmojiEditingChange(true) }
                } else {
                    // The person is saved with values seeded from the view model, the chosen emoji
                    // and the unchanged appearance colour, before the sheet closes.
                    vm.savePerson(PersonEditValues.seedFrom(vm), emoji, vm.appearanceColor)
                    closeAnd { page.onShowsIconPickerChange(false) }
                }
            },
        )
    }
}

// Row of quick action buttons for the first phone number and email, plus a new-event action.
@Composable
private fun PersonQuickActions(page: com.fendato.presentation.people.PersonPage, modifier: Modifier) {
    // Only the first phone detail is used; with none, this is null and both phone buttons are left
    // out.
    val firstPhone = page.details.firstOrNull { it.kind == PersonDetailKind.PHONE }?.value
    // Only the first email detail is used; with none, the email button is left out.
    val firstEmail = page.details.firstOrNull { it.kind == PersonDetailKind.EMAIL }?.value
    Row(
        modifier,
        horizontalArrangement = Arrangement.spacedBy(20.dp),
        // All buttons share a top line.
        verticalAlignment = Alignment.Top,
    ) {
        // Phone actions (call / message) are hidden on desktop.
        if (firstPhone != null && !com.fendato.domain.util.system.isDesktopPlatform()) {
            // Call and message both use the same first phone number.
            QuickActionButton(
                label = stringResource(Res.string.people_call),
                icon = Res.drawable.phone,
                onClick = { page.detailActions.openLink(phoneCallLink(firstPhone)) },
            )
            QuickActionButton(
                label = stringResource(Res.string.people_message),
                icon = Res.drawable.message,
                onClick = { page.detailActions.openLink(phoneMessageLink(firstPhone)) },
            )
        }
        if (firstEmail != null) {
            QuickActionButton(
                label = stringResource(Res.string.people_email),
                icon = Res.drawable.mail,
                onClick = { page.detailActions.openLink(emailLink(firstEmail)) },
            )
        }
        // The new-event button is always shown, even when the person has no phone or email.
        QuickActionButton(
            label = stringResource(Res.string.people_new_event),
            icon = Res.drawable.calendar_add,
            onClick = page.onNewEvent,
        )
    }
}
