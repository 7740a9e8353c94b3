package com.fendato.presentation.people

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import com.fendato.data.local.room.entity.CalendarTaskEntity
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_past
import org.jetbrains.compose.resources.stringResource

// The past-events section of a person screen: a header with the count, then a card listing the
// past events, shown in full or trimmed to three.
@Composable
internal fun PersonPastSection(
    past: List<CalendarTaskEntity>,
    showsAll: Boolean,
    onShowsAllChange: (Boolean) -> Unit,
    look: PersonEventRowLook,
    onOpenEvent: (CalendarTaskEntity) -> Unit,
) {
    // Collapsed to the first 3 events unless showsAll is set.
    val shown = if (showsAll) past else past.take(3)
    Column {
        // The count comes from the full list, so the header still shows every past event while the
        // card is collapsed to three.
        PersonSectionHeader(stringResource(Res.string.people_past), count = past.size)
        PersonCard {
            // The trimmed list alone cannot tell whether more than three events exist, so the full
            // list goes along with it.
            pastSectionCardContent(past, shown, showsAll, onShowsAllChange, look, onOpenEvent)
        }
    }
}
