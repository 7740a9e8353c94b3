package com.fendato.presentation.people

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable
import com.fendato.domain.model.PersonDetailKind
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_more_details
import org.jetbrains.compose.resources.stringResource

// Suggestion pills of the person details section: one pill per missing suggested kind,
// followed by a pill for adding any other detail. Each pill anchors its own editor popup.
@Composable
private fun FlowRowScope.SuggestionPills(
    missingSuggestedKinds: List<PersonDetailKind>,
    editing: PersonDetailEditing
) {
    missingSuggestedKinds.forEach { kind ->
        val anchor = suggestionAnchor(kind)

        // Box keeps each pill together with its own popup host.
        Box {
            DetailPill(
                text = kind.displayName(),
                onClick = {
                    editing.onPopupChange(PersonDetailPopup.Editing(kind = kind, detail = null, anchor = anchor))
                }
            )
            // Takes the same anchor value that this pill's click puts into the popup state.
            PersonDetailPopupAt(anchor, editing)
        }
    }

    Box {
        DetailPill(
            text = stringResource(Res.string.people_more_details),
            onClick = {
                editing.onPopupChange(PersonDetailPopup.ChoosingKind(anchor = "add-detail"))
            }
        )
        // The anchor here must stay equal to the one set in onClick above, so both strings change
        // together.
        PersonDetailPopupAt("add-detail", editing)
    }
}
