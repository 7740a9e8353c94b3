package com.fendato.presentation.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoChoiceRow
import com.fendato.presentation.shared.components.FendatoSpaceCheckboxOptions
import com.fendato.presentation.shared.components.FendatoSwitchRow
import com.fendato.presentation.shared.components.checkedSpacesLabel

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.daily
import fendato.shared.generated.resources.folder
import fendato.shared.generated.resources.settings_export_backup
import fendato.shared.generated.resources.settings_export_backup_calendar
import fendato.shared.generated.resources.settings_export_backup_daily_notes
import fendato.shared.generated.resources.settings_export_backup_export
import fendato.shared.generated.resources.settings_export_backup_select_spaces
import fendato.shared.generated.resources.settings_export_backup_subtitle

import org.jetbrains.compose.resources.stringResource

/**
 * Bottom sheet for the manual-backup **export** flow: pick which spaces — plus the extra sections
 * ([BackupContentChoice.includesDailyNotes] / [BackupContentChoice.includesCalendar]) — to include,
 * then export or cancel.
 *
 * @param onExportClick fired when the user taps Export, with the chosen [BackupContentChoice].
 * All spaces and sections start out included, so a user can just tap Export to take
 * everything (or uncheck spaces/sections they want to leave out of the file).
 * @param onDismiss fired when the user cancels.
 */
@Composable
fun ExportSpacesSheet(
    spaces: List<SpaceEntity>,
    onExportClick: (BackupContentChoice) -> Unit,
    onDismiss: () -> Unit,
) {
    // Selection model: spaces start all-checked; we track the *unchecked* ones so newly-added
    // spaces auto-appear checked. The extra sections start checked too.
    var uncheckedSpaceIds by remember { mutableStateOf(emptySet<String>()) }
    // Plain remember with no keys keeps these flags across recompositions, but they reset once the
    // sheet leaves composition, so every opening starts with everything included.
    var includesDailyNotes by remember { mutableStateOf(true) }
    var includesCalendar by remember { mutableStateOf(true) }
    // Recomputed from the current list on every recomposition, so duplicate spaceIds collapse to
    // one entry.
    val allSpaceIds = spaces.map { it.spaceId }.toSet()
    // Unchecked ids for spaces no longer in the list are ignored, and new spaces come out checked.
    // Example: spaces {a, b, c} with unchecked {b} gives checked {a, c}; if d is added, checked
    // becomes {a, c, d}.
    val checkedSpaceIds = allSpaceIds - uncheckedSpaceIds

    // Always visible while composed; the caller shows or hides the sheet by including or dropping
    // this composable.
    FendatoBottomSheet(
        expanded = true,
        onDismiss = onDismiss,
        title = stringResource(Res.string.settings_export_backup),
        subtitle = stringResource(Res.string.settings_export_backup_subtitle),
        contentHorizontalPadding = 0.dp,
    ) { closeAnd ->
        Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
            // Checkbox list of spaces to export.
            FendatoChoiceRow(
                label = stringResource(Res.string.settings_export_backup_select_spaces),
                value = checkedSpacesLabel(spaces, checkedSpaceIds),
                icon = Res.drawable.folder,
            ) {
                // The callback delivers the full new checked set, which is stored as its
                // complement. Example: all {a, b, c} with newChecked {a} gives unchecked {b, c}.
                FendatoSpaceCheckboxOptions(spaces, checkedSpaceIds) { newChecked ->
                    uncheckedSpaceIds = allSpaceIds - newChecked
                }
            }

            // Each switch flips its own flag without touching the space selection. With both
            // switches off, Export stays enabled only while a space is checked.
            FendatoSwitchRow(
                label = stringResource(Res.string.settings_export_backup_daily_notes),
                icon = Res.drawable.daily,
                isOn = includesDailyNotes,
                onClick = { includesDailyNotes = !includesDailyNotes },
            )
            FendatoSwitchRow(
                label = stringResource(Res.string.settings_export_backup_calendar),
                icon = Res.drawable.calendar,
                isOn = includesCalendar,
                onClick = { includesCalendar = !includesCalendar },
            )

            FendatoButtonPrimary(
                text = stringResource(Res.string.settings_export_backup_export),
                onClick = {
                    closeAnd {
                        // The choice is built from the values read in this composition and runs
                        // through closeAnd, the same path the Close button uses.
                        onExportClick(
                            BackupContentChoice(
                                spaceIds = checkedSpaceIds,
                                includesDailyNotes = includesDailyNotes,
                                includesCalendar = includesCalendar,
                            )
                        )
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = ExportSheetButtonPadding, top = 16.dp, end = ExportSheetButtonPadding),
                // Export only those spaces that are actually checked AND/OR the optional sections
                // that are. The button is enabled iff there's *something* to export — guards the
                // user from creating a file with nothing in it.
                enabled = checkedSpaceIds.isNotEmpty() || includesDailyNotes || includesCalendar,
            )
            // Passes an empty action through closeAnd, so it never calls onExportClick.
            FendatoButtonSecondary(
                text = stringResource(Res.string.common_close),
                onClick = { closeAnd {} },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = ExportSheetButtonPadding, top = 10.dp, end = ExportSheetButtonPadding),
            )
        }
    }
}

// Button row outer-horizontal padding.
private val ExportSheetButtonPadding = 20.dp
