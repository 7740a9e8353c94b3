package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_notes
import org.jetbrains.compose.resources.stringResource

// ── Header ───────────────────────────────────────────────────────────────────

@Composable
private fun AndroidPersonHeader(page: PersonPage) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Hero (the accent wash) spans the full width; the hero content is centered inside it,
        // independent of the page's left alignment.
        Box(
            modifier = Modifier.fillMaxWidth().personGlow(page.personNoteId),
            contentAlignment = Alignment.TopStart,
        ) {
            // Centering is set on this inner Column, not the outer one, so the hero content is
            // centered while the sections below stay start-aligned.
            Column(
                modifier = Modifier.fillMaxWidth().padding(bottom = 12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Leaves room for the floating top bar buttons.
                Spacer(Modifier.height(TopButtonsPadding + TopBarButtonSize))
                PersonHeroAvatar(page, size = AndroidAvatarSize)
                Spacer(Modifier.height(14.dp))
                PersonNameField(page, isCentered = true, sizeScale = 1.3f)
                PersonMetaLine(page, Modifier.padding(horizontal = 24.dp, vertical = 3.dp))
                PersonQuickActions(page, Modifier.padding(top = 20.dp))
            }
        }
        // Sections respect the screen's side padding and sit below the hero.
        Column(
            modifier =
                Modifier.fillMaxWidth()
                    .padding(horizontal = EditorBlockSidePadding, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(SectionGap),
            horizontalAlignment = Alignment.Start,
        ) {
            // Details receive the page's today value and editing state, so their display and edit
            // actions come from the page.
            PersonDetailsSection(page.details, page.today, page.detailEditing, page.detailActions)
            PersonEventSections(page)
            // The notes header is the last item, so it follows the event sections and keeps their
            // SectionGap spacing.
            PersonSectionHeader(stringResource(Res.string.people_notes))
        }
    }
}
