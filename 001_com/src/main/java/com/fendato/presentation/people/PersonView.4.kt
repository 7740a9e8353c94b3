package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.presentation.home.note.NoteEditorViewModel
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.common_back
import org.jetbrains.compose.resources.stringResource

private val TopBarButtonSize = 36.dp
private val DesktopAvatarSize = 112.dp
private val DesktopSidePadding = 48.dp
private val DesktopDetailsColumnWidth = 360.dp

/** The person page for desktop: hero with top bar, then the details column beside the notes. */
@Composable
private fun DesktopPersonLayout(
    page: PersonPage,
    notesEditor: NoteEditorViewModel,
    onBack: () -> Unit,
) {
    // Remembered so the source and the buttons keep one shared state across recompositions.
    val hazeState = remember { HazeState() }
    Column(Modifier.fillMaxSize()) {
        Box(Modifier.fillMaxWidth()) {
            // Drawn first, behind the content. As the haze source, it is what the top bar buttons
            // blur through the shared hazeState.
            Box(
                Modifier
                    .matchParentSize()
                    .hazeSource(hazeState)
                    .personGlow(page.personNoteId),
            )
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 18.dp + TopBarButtonSize, end = 20.dp),
            ) {
                // The outer column already pads 20dp, so this 28dp brings the hero row to 48dp
                // from the edge, lining it up with the details column's start padding.
                Row(
                    Modifier.padding(horizontal = DesktopSidePadding - 20.dp).padding(bottom = 30.dp),
                    horizontalArrangement = Arrangement.spacedBy(26.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    PersonHeroAvatar(page, DesktopAvatarSize)
                    Column(Modifier.weight(1f)) {
                        PersonNameField(page, false, 1.5f)
                        PersonMetaLine(page, Modifier.padding(top = 4.dp))
                    }
                    PersonQuickActions(page, Modifier)
                }
            }
            // Declared after the hero so the buttons draw on top of it.
            Row(
                Modifier.fillMaxWidth().padding(top = 18.dp, start = 20.dp, end = 20.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                PersonTopBarButton(Res.drawable.chevron_left, stringResource(Res.string.common_back), hazeState, onBack)
                PersonMoreButton(page, hazeState)
            }
        }

        // Details beside notes.
        Row(Modifier.fillMaxWidth().weight(1f), verticalAlignment = Alignment.Top) {
            Column(
                Modifier
                    .padding(start = DesktopSidePadding)
                    .width(DesktopDetailsColumnWidth)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(top = 6.dp, bottom = DesktopSidePadding),
            ) {
                PersonDetailsSection(
                    page.details,
                    page.today,
                    page.detailEditing,
                    page.detailActions,
                )
            }
            // Notes get all width left after the 48dp padding and the 360dp details column.
            Box(Modifier.weight(1f)) {
                PersonNotes(page, notesEditor) { desktopPersonLayoutNotesContent(page) }
            }
        }
    }
}

/** Upcoming events, then past events, of the person. */
@Composable
private fun PersonEventSections(page: PersonPage) {
    val look = page.eventRowLook
    val onOpen = page.onOpenEvent
    // When events is null, both sections get empty lists.
    PersonUpcomingSection(page.events?.upcoming ?: emptyList(), page.firstName, look, onOpen)
    PersonPastSection(page.events?.past ?: emptyList(), page.showsAllPast, page.onShowsAllPastChange, look, onOpen)
}
