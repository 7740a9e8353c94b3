/*
 * Shows the update peek, a ghost above a "What's new" pill, and the dialog the pill opens.
 * FendatoUpdatePeek works out whether to show from its two inputs and a read flag. A click on the
 * pill sets showsDialog, which composes WhatsNewDialog. Dismissing the dialog clears that flag and
 * marks the peek read, so both parts animate out. WhatsNewDialog puts a header bar with a close
 * button over a scrolling list of CurrentUpdateNotes, and UpdateNotesSectionContent draws each
 * section from whichever of its optional parts are present.
 */
package com.fendato.presentation.whatsnew

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.presentation.shared.components.TopBarIconButton
import com.fendato.presentation.shared.components.customFendatoShadow
import com.fendato.presentation.shared.components.fendatoBlur
import com.fendato.presentation.shared.components.fendatoBorder
import com.fendato.presentation.shared.components.topHeaderBarPadding
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.ic_close
import fendato.shared.generated.resources.whatsnew_title
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

val UpdatePeekGhostSize = 40.dp

/**
 * Shadow, border and clip all use this shape, so all three follow the same 24 dp corners.
 */
private val WhatsNewDialogShape = RoundedCornerShape(24.dp)

/**
 * The ghost and the "What's new" label, shown while [isDue] (this version's peek) and [isVisible].
 * A click opens [WhatsNewDialog]; once that closes, the peek is gone for this launch.
 */
@Composable
fun FendatoUpdatePeek(
    isDue: Boolean,
    isVisible: Boolean,
    hazeState: HazeState,
    modifier: Modifier = Modifier,
) {
    // Kept in saved state, so once the dialog has been dismissed the peek stays hidden when the
    // screen's state is recreated.
    var isRead by rememberSaveable { mutableStateOf(false) }
    // Plain remember: an open dialog is not restored after the state is recreated.
    var showsDialog by remember { mutableStateOf(false) }
    // All three must hold; for example, due and visible but already read gives false, which hides
    // the ghost and the label together.
    val isShown = isDue && isVisible && !isRead
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // The ghost slides in from below by its own full height, because the lambda returns that
        // height as the offset, while fading in.
        AnimatedVisibility(
            visible = isShown,
            enter = slideInVertically { it } + fadeIn(),
            exit = slideOutVertically { it } + fadeOut(),
            content = ComposableSingletonsWhatsNewDialog.updatePeekGhost,
        )
        // The label only fades, with no slide, so it appears in place under the ghost.
        AnimatedVisibility(visible = isShown, enter = fadeIn(), exit = fadeOut()) {
            // Keyed on the resolved title string, so a change to that string animates from the old
            // label to the new one. Clip comes first, so the blur and the border follow the
            // circle.
            AnimatedContent(
                targetState = stringResource(Res.string.whatsnew_title),
                modifier = Modifier
                    .clip(CircleShape)
                    .fendatoBlur(hazeState, FendatoBlur.regular)
                    .fendatoBorder(CircleShape)
                    .clickable { showsDialog = true },
                content = ComposableSingletonsWhatsNewDialog.visibleLabel,
            )
        }
    }
    // The dialog is composed only while showsDialog is true. The peek stays shown behind it until
    // dismissal sets isRead.
    if (showsDialog) {
        WhatsNewDialog(onDismissRequest = {
            showsDialog = false
            isRead = true
        })
    }
}

/** The notes of this version ([CurrentUpdateNotes]), each with its preview, under the title and version. */
@Composable
fun WhatsNewDialog(onDismissRequest: () -> Unit) {
    // Turning off the platform default width lets the modifiers below set the width: 90% of the
    // window, capped at 640 dp.
    Dialog(onDismissRequest = onDismissRequest, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        // Shadow and border come before clip, so the clip does not cut them. Background comes
        // after it, so it fills only the rounded shape.
        Column(
            Modifier
                .widthIn(max = 640.dp)
                .fillMaxWidth(0.9f)
                .fillMaxHeight(0.9f)
                .customFendatoShadow(WhatsNewDialogShape)
                .fendatoBorder(WhatsNewDialogShape)
                .clip(WhatsNewDialogShape)
                .background(MaterialTheme.colorScheme.surface),
        ) {
            // The back button, its reserved space and the sidebar toggle are all turned off,
            // leaving only the leading title content and the close action.
            FendatoTopHeaderBar(
                showBackButton = false,
                reserveBackButtonSpace = false,
                showsSidebarToggle = false,
                topEdgeFadeAlpha = 0f,
                contentPadding = topHeaderBarPadding(horizontal = 24.dp, bottom = 8.dp),
                leadingContent = ComposableSingletonsWhatsNewDialog.topHeaderContent,
                actions = {
                    TopBarIconButton(
                        icon = painterResource(Res.drawable.ic_close),
                        contentDescription = stringResource(Res.string.common_close),
                        onClick = onDismissRequest,
                    )
                },
            )
            // Takes the height left under the header and scrolls the sections, with 32 dp between
            // them.
            LazyColumn(
                contentPadding = PaddingValues(24.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp),
            ) {
                // One list item per section, in the order CurrentUpdateNotes gives them.
                items(CurrentUpdateNotes) { section -> UpdateNotesSectionContent(section) }
            }
        }
    }
}

@Composable
private fun UpdateNotesSectionContent(section: UpdateNotesSection) {
    // The heading always shows. Each optional part below is skipped when null, so a section can
    // consist of just its heading and bullets.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        Text(
            stringResource(section.heading),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Bold,
        )
        section.whereToFind?.let {
            Text(stringResource(it), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
        }
        section.description?.let {
            Text(stringResource(it), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        // The bullet mark is added here, so the item strings hold only their text.
        section.items.forEach {
            Text("• " + stringResource(it), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
        // The preview comes last, 8 dp below the text, and is drawn only when the section has one.
        section.preview?.let { preview ->
            Column(Modifier.padding(top = 8.dp)) { preview() }
        }
    }
}
