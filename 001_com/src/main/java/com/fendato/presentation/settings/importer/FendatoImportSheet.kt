/*
 * Drives a Fendato backup import in two phases: choosing what to import, then following the import
 * to its outcome. FendatoImportSheet switches on importProgress. NotStarted shows BackupChoices,
 * which builds a BackupContentChoice from the picked backup and the user's toggles and passes it
 * to onImportClick; later states show a progress bar, a working line or an outcome message.
 * Selection state in BackupChoices is keyed to pickedBackupState, so a newly picked file starts
 * from fresh defaults. The sheet is made non-dismissible while media copying, saving or stopping
 * is underway.
 */
package com.fendato.presentation.settings.importer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.domain.backup.manual.FendatoImportProgress
import com.fendato.domain.backup.manual.FendatoImportResult
import com.fendato.domain.backup.manual.backupProblemOf
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoChoiceRow
import com.fendato.presentation.shared.components.FendatoSpaceCheckboxOptions
import com.fendato.presentation.shared.components.FendatoSwitchRow
import com.fendato.presentation.shared.components.checkedSpacesLabel

import fendato.shared.generated.resources.*

import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The Fendato import bottom sheet.
 *
 * Lets the user pick a backup file and choose what to import from it, then shows the import's progress
 * and its outcome.
 */
@Composable
fun FendatoImportSheet(
    pickedBackupState: PickedBackupState,
    importProgress: FendatoImportProgress,
    onFilePicked: (path: String) -> Unit,
    onImportClick: (choice: BackupContentChoice) -> Unit,
    onStopClick: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The returned action is what the choose box runs on click; a file dropped onto the box
    // reaches the same onFilePicked callback, so picking and dropping end up on one path.
    val chooseBackupFile = rememberBackupFilePicker(onFilePicked = onFilePicked)

    // NotStarted, Stopped, Finished and Failed are not counted here, so the sheet becomes
    // dismissible again once an outcome is on screen.
    val isImporting = importProgress is FendatoImportProgress.CopyingMedia ||
        importProgress == FendatoImportProgress.Saving ||
        // Stopping is part of the import (a stop is being honoured), so the sheet stays locked the same way.
        importProgress == FendatoImportProgress.Stopping

    // expanded is always true here; closing is left to the caller through onDismiss, and
    // isDismissible turns dismissal off during an import.
    FendatoBottomSheet(
        expanded = true,
        onDismiss = onDismiss,
        title = "Fendato",
        subtitle = stringResource(Res.string.import_fendato_subtitle),
        contentHorizontalPadding = 0.dp,
        isDismissible = !isImporting,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            when (importProgress) {
                FendatoImportProgress.NotStarted -> BackupChoices(
                    pickedBackupState = pickedBackupState,
                    onChooseFileClick = chooseBackupFile,
                    onFileDropped = onFilePicked,
                    onImportClick = onImportClick,
                    onCloseClick = onDismiss,
                )
                is FendatoImportProgress.CopyingMedia -> {
                    // Guards against dividing by zero when the total is not yet known; for
                    // example, 3 completed of 12 gives 0.25, and a total of 0 gives 0f.
                    val fraction = if (importProgress.total > 0) {
                        importProgress.completed.toFloat() / importProgress.total.toFloat()
                    } else {
                        0f
                    }
                    // With no total yet, a generic "getting ready" line is shown instead of a
                    // count such as "0 of 0".
                    val progressMessage = if (importProgress.total > 0) {
                        stringResource(
                            Res.string.import_fendato_copying_media,
                            importProgress.completed,
                            importProgress.total,
                        )
                    } else {
                        stringResource(Res.string.import_fendato_getting_ready)
                    }
                    // Only the copying state passes onStopClick; Saving and Stopping show a
                    // working line with no stop action.
                    ImportProgressMessage(doneFraction = fraction, progressText = progressMessage, onStopClick = onStopClick)
                }
                FendatoImportProgress.Saving -> ImportWorkingMessage(
                    text = stringResource(Res.string.import_fendato_saving),
                )
                FendatoImportProgress.Stopping -> ImportWorkingMessage(
                    text = stringResource(Res.string.import_stopping),
                )
                // Stopped and Failed both report that nothing was added; Failed also adds an error
                // line derived from the error through backupProblemOf.
                FendatoImportProgress.Stopped -> ImportOutcomeMessage(
                    title = stringResource(Res.string.import_stopped),
                    detailLines = listOf(stringResource(Res.string.import_nothing_added)),
                    errorLine = null,
                    onDoneClick = onDismiss,
                )
                is FendatoImportProgress.Finished -> ImportFinishedMessage(
                    result = importProgress.result,
                    onDoneClick = onDismiss,
                )
                is FendatoImportProgress.Failed -> ImportOutcomeMessage(
                    title = stringResource(Res.string.import_fendato_failed),
                    detailLines = listOf(stringResource(Res.string.import_nothing_added)),
                    errorLine = backupProblemOf(importProgress.error).text(),
                    onDoneClick = onDismiss,
                )
            }
        }
    }
}

@Composable
private fun BackupChoices(
    pickedBackupState: PickedBackupState,
    onChooseFileClick: () -> Unit,
    onFileDropped: (path: String) -> Unit,
    onImportClick: (choice: BackupContentChoice) -> Unit,
    onCloseClick: () -> Unit,
) {
    // This is null in every state except Ready, so spaces stay empty and both content flags below
    // evaluate to false.
    val readyBackup = pickedBackupState as? PickedBackupState.Ready
    val spaces = readyBackup?.spaces ?: emptyList()

    // Keyed on pickedBackupState, so each new picked state rebuilds the selection with every space
    // checked. For example, a backup with spaces A and B starts with {A, B} selected.
    var selectedSpaceIds by remember(pickedBackupState) {
        mutableStateOf(spaces.map { it.spaceId }.toSet())
    }
    // Both switches default to on and reset together with the space selection whenever
    // pickedBackupState changes.
    var includeDailyNotes by remember(pickedBackupState) { mutableStateOf(true) }
    var includeCalendar by remember(pickedBackupState) { mutableStateOf(true) }

    // Each include flag needs both the backup to contain that content and its switch to be on. A
    // switch that is hidden but still true therefore never reaches the choice.
    val choice = BackupContentChoice(
        spaceIds = selectedSpaceIds,
        includesDailyNotes = readyBackup?.hasDailyNotes == true && includeDailyNotes,
        includesCalendar = readyBackup?.hasCalendar == true && includeCalendar,
    )

    // ── the chosen file, or a prompt to choose one ──
    val canChooseFile = pickedBackupState != PickedBackupState.Reading
    // Clicking is turned off while the file is being read. When several files are dropped, only
    // the first path is used.
    ImportChooseBox(
        isClickable = canChooseFile,
        onClick = onChooseFileClick,
        onFilesDropped = { paths -> paths.firstOrNull()?.let(onFileDropped) },
        modifier = Modifier.padding(horizontal = ImportSheetContentPadding),
    ) {
        // Each picked state fills the box differently. For Ready, the counts line is pluralised on
        // the number of spaces in the backup.
        when (pickedBackupState) {
            PickedBackupState.NothingPicked -> ImportChoosePrompt(
                title = stringResource(Res.string.import_fendato_choose_backup_file),
                hint = stringResource(Res.string.import_fendato_choose_backup_hint),
            )
            PickedBackupState.Reading -> ImportReadingMessage(
                text = stringResource(Res.string.import_fendato_reading_backup),
            )
            is PickedBackupState.CouldNotRead -> ImportFadedLine(
                text = stringResource(
                    Res.string.import_fendato_could_not_read,
                    // The line puts its own full stop after the reason.
                    pickedBackupState.reason.removeSuffix("."),
                    importChooseAgainHint(),
                ),
            )
            is PickedBackupState.Ready -> ImportPickedSummary(
                pickedLabel = pickedBackupState.pickedName,
                countsLine = pluralStringResource(
                    Res.plurals.import_space_count,
                    spaces.size,
                    spaces.size,
                ),
                extraLines = emptyList(),
                changeHint = stringResource(Res.string.import_fendato_choose_different_file),
            )
        }
    }

    // ── what to import: spaces first, then the saved daily notes and calendar, only when the backup has them ──
    Column(modifier = Modifier.padding(top = 16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        FendatoChoiceRow(
            label = stringResource(Res.string.import_fendato_spaces_to_import),
            value = checkedSpacesLabel(spaces, selectedSpaceIds),
            icon = Res.drawable.folder,
        ) {
            // Before a readable backup is picked there are no spaces, so a single unavailable
            // option tells the user to choose a backup first.
            if (spaces.isEmpty()) {
                ImportMenuOption(
                    label = stringResource(Res.string.import_fendato_choose_backup_first),
                    isSelected = false,
                    onClick = {},
                    isAvailable = false,
                )
            } else {
                // The checkbox options report the whole new set of ids, which replaces the current
                // selection.
                FendatoSpaceCheckboxOptions(spaces, selectedSpaceIds) { selectedSpaceIds = it }
            }
        }
        // The switch is shown only when the backup holds saved daily notes. The calendar switch
        // below follows the same rule.
        if (readyBackup?.hasDailyNotes == true) {
            FendatoSwitchRow(
                label = stringResource(Res.string.import_fendato_daily_notes),
                icon = Res.drawable.daily,
                isOn = includeDailyNotes,
            ) { includeDailyNotes = !includeDailyNotes }
        }
        if (readyBackup?.hasCalendar == true) {
            FendatoSwitchRow(
                label = stringResource(Res.string.import_fendato_calendar),
                icon = Res.drawable.calendar,
                isOn = includeCalendar,
            ) { includeCalendar = !includeCalendar }
        }
    }

    // Import is enabled when at least one thing is chosen. For example, with every space unchecked
    // but daily notes on, it stays enabled. The click sends the choice built in this composition.
    ImportStartButtons(
        isImportEnabled = choice.spaceIds.isNotEmpty() || choice.includesDailyNotes || choice.includesCalendar,
        onImportClick = { onImportClick(choice) },
        onCloseClick = onCloseClick,
    )
}

/**
 * Turns a finished result into the outcome message: a summary title, detail lines, and a warning
 * about missing media in the error slot.
 */
@Composable
private fun ImportFinishedMessage(result: FendatoImportResult, onDoneClick: () -> Unit) {
    // The "added daily notes and calendar" line follows the imported-spaces line in the details.
    val addedLine = when {
        // The combined case has to come first; otherwise a result with both flags set would match
        // the daily-notes branch and show only that.
        result.dailyNotesImported && result.calendarImported ->
            stringResource(Res.string.import_fendato_added_daily_notes_and_calendar)
        result.dailyNotesImported -> stringResource(Res.string.import_fendato_added_daily_notes)
        result.calendarImported -> stringResource(Res.string.import_fendato_added_calendar)
        else -> null
    }
    // With no spaces imported, for example a daily-notes-only import, a generic finished title
    // replaces the pluralised space count.
    val summary = if (result.importedSpaceNames.isEmpty()) {
        stringResource(Res.string.import_fendato_finished)
    } else {
        pluralStringResource(
            Res.plurals.import_fendato_imported_spaces,
            result.importedSpaceNames.size,
            result.importedSpaceNames.size,
        )
    }
    // Names are joined with " · ", so ["Work", "Home"] gives "Work · Home". An empty list gives an
    // empty string, which is dropped, leaving at most the added line.
    val details = listOfNotNull(
        result.importedSpaceNames.joinToString(" · ").takeIf { it.isNotEmpty() },
        addedLine,
    )
    // A count of 0 means no warning. Any other count is pluralised, for example 2 missing files.
    val warning = if (result.missingMediaFileCount == 0) {
        null
    } else {
        pluralStringResource(
            Res.plurals.import_fendato_missing_media,
            result.missingMediaFileCount,
            result.missingMediaFileCount,
        )
    }
    // Arguments are positional in the order title, detail lines, error line and done action,
    // matching the named calls above.
    ImportOutcomeMessage(summary, details, warning, onDoneClick)
}
