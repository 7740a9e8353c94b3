package com.fendato.presentation.people

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.PersonDetailBlock
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_details
import kotlinx.datetime.LocalDate
import org.jetbrains.compose.resources.stringResource

/**
 * Details appear in list order, each as a heading and card, followed by chips for suggested kinds.
 */
@Composable
fun PersonDetailsSection(
    details: List<PersonDetailBlock>,
    today: LocalDate,
    editing: PersonDetailEditing,
    actions: PersonDetailActions
) {
    // Suggested kinds for which the person has no detail yet
    val missingSuggestions = suggestedDetailKinds.filter { kind ->
        details.none { it.kind == kind }
    }

    Column {
        // takeIf yields null for an empty list, so the header shows no count rather than zero.
        PersonSectionHeader(
            title = stringResource(Res.string.people_details),
            count = details.size.takeIf { it > 0 }
        )
        Column(verticalArrangement = Arrangement.spacedBy(DetailCardGap)) {
            for (detail in details) {
                val anchor = detailAnchor(detail.id)
                Column(modifier = Modifier) {
                    DetailHeading(
                        kind = detail.kind
                    )
                    PersonCard {
                        DetailCardContent(
                            detail = detail,
                            today = today,
                            actions = actions,
                            editing = editing,
                            anchor = anchor
                        )
                    }
                }
            }
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // missingSuggestions is recomputed on every recomposition, so a kind's chip
                // disappears once any detail of that kind exists.
                for (kind in missingSuggestions) {
                    // A tap sets editMode back to null as well as choosing editKind, so no earlier
                    // mode stays set.
                    SuggestChip(
                        label = stringResource(kind.labelRes()),
                        onClick = {
                            editing.editMode = null
                            editing.editKind = kind
                        }
                    )
                }
            }
        }
    }
}
