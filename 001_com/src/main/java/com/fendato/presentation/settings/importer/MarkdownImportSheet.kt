/*
 * Shows the bottom sheet for importing text and Markdown files into a space, and picks what it
 * shows from the ImportProgress it is handed. The sheet holds no import state of its own: the
 * picked files, the chosen space and the progress all come from the caller, and every user action
 * goes back out through a callback. Before a run starts, ImportChoices collects files or a folder,
 * the target space and the import kind. During and after a run, the progress, stopping, stopped
 * and finished views take over until Done dismisses the sheet.
 */
package com.fendato.presentation.settings.importer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.importer.ImportProgress
import com.fendato.domain.importer.ImportResult
import com.fendato.domain.importer.ImportSummary
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoChoiceRow
import com.fendato.presentation.shared.components.shownSpaceName

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.file_text
import fendato.shared.generated.resources.folder
import fendato.shared.generated.resources.import_markdown_choose_different_files
import fendato.shared.generated.resources.import_markdown_choose_files
import fendato.shared.generated.resources.import_markdown_choose_files_hint
import fendato.shared.generated.resources.import_markdown_choose_folder
import fendato.shared.generated.resources.import_markdown_could_not_read
import fendato.shared.generated.resources.import_markdown_coming_soon
import fendato.shared.generated.resources.import_markdown_copying_file
import fendato.shared.generated.resources.import_markdown_fendato_notes
import fendato.shared.generated.resources.import_markdown_fendato_notes_subtitle
import fendato.shared.generated.resources.import_markdown_failed_files
import fendato.shared.generated.resources.import_markdown_import_as
import fendato.shared.generated.resources.import_markdown_markdown_files
import fendato.shared.generated.resources.import_markdown_reading_files
import fendato.shared.generated.resources.import_markdown_save_to_space
import fendato.shared.generated.resources.import_markdown_skipped_files
import fendato.shared.generated.resources.import_markdown_subtitle
import fendato.shared.generated.resources.import_markdown_picked_files
import fendato.shared.generated.resources.import_markdown_importing_notes
import fendato.shared.generated.resources.import_markdown_imported_notes
import fendato.shared.generated.resources.import_markdown_imported_notes_into_space
import fendato.shared.generated.resources.import_attachment_count
import fendato.shared.generated.resources.import_folder_count
import fendato.shared.generated.resources.import_note_count
import fendato.shared.generated.resources.import_nothing_added
import fendato.shared.generated.resources.import_stopped
import fendato.shared.generated.resources.import_stopping
import fendato.shared.generated.resources.import_text_and_markdown
import fendato.shared.generated.resources.message_import_stopped_early

import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Stateless entry point. The caller moves importProgress from NotStarted through Importing (and
 * Stopping when stopped) to Stopped or Finished, and the body simply redraws whichever view
 * matches.
 */
@Composable
fun MarkdownImportSheet(
    spaces: List<SpaceEntity>,
    selectedSpaceId: String,
    pickedFilesState: PickedFilesState,
    importProgress: ImportProgress,
    onFilesPicked: (List<String>) -> Unit,
    onFolderPicked: (String) -> Unit,
    onSpaceSelected: (String) -> Unit,
    onImportClick: () -> Unit,
    onStopClick: () -> Unit,
    onDismiss: () -> Unit
) {
    // Both pickers are remembered so they survive recomposition. The folder picker goes to
    // ImportChoices, which takes it as nullable and drops the Choose folder button when it is
    // null.
    val openFilePicker = rememberImportFilePicker(onFilesPicked = onFilesPicked)
    val openFolderPicker = rememberImportFolderPicker(onFolderPicked = onFolderPicked)
    val title = stringResource(Res.string.import_text_and_markdown)
    val subtitle = stringResource(Res.string.import_markdown_subtitle)

    FendatoBottomSheet(
        expanded = true,
        onDismiss = onDismiss,
        title = title,
        subtitle = subtitle,
        // The content sets its own horizontal padding.
        contentHorizontalPadding = 0.dp,
        // The sheet can't be dismissed while a run is in progress.
        isDismissible = importProgress !is ImportProgress.Importing &&
            importProgress != ImportProgress.Stopping
    ) {
        androidx.compose.foundation.layout.Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 24.dp)
        ) {
            // Exactly one view fills the sheet for each progress state, so the choices disappear
            // as soon as a run begins.
            when (importProgress) {
                // Files dropped on the box go to onFilesPicked, the same callback as the file
                // picker, so both routes arrive at the caller as one list of picked paths.
                ImportProgress.NotStarted -> ImportChoices(
                    spaces = spaces,
                    selectedSpaceId = selectedSpaceId,
                    pickedFilesState = pickedFilesState,
                    onChooseFilesClick = openFilePicker,
                    onFilesDropped = onFilesPicked,
                    onChooseFolderClick = openFolderPicker,
                    onSpaceSelected = onSpaceSelected,
                    onImportClick = onImportClick,
                    onCloseClick = onDismiss
                )

                is ImportProgress.Importing -> {
                    // Names the file being copied when there is one, otherwise counts the notes.
                    val copyingName = importProgress.copyingFileName
                    val progressText = if (copyingName != null) {
                        stringResource(Res.string.import_markdown_copying_file, copyingName)
                    } else {
                        // The plural form is chosen by totalNoteCount, while the text is formatted
                        // with the handled count first, then the total. For example, 3 of 10 picks
                        // the form for 10 and reads as 3 of 10.
                        pluralStringResource(
                            Res.plurals.import_markdown_importing_notes,
                            importProgress.totalNoteCount,
                            importProgress.handledNoteCount,
                            importProgress.totalNoteCount
                        )
                    }
                    // The Stop button is offered only here. After it is pressed, the caller is
                    // expected to move to Stopping, which has no buttons.
                    ImportProgressMessage(
                        doneFraction = importProgress.doneFraction,
                        progressText = progressText,
                        onStopClick = onStopClick
                    )
                }

                // Stopping shows only a working message. Together with isDismissible being false,
                // this leaves the user no action until the run settles.
                ImportProgress.Stopping -> ImportWorkingMessage(
                    text = stringResource(Res.string.import_stopping)
                )

                // A stopped run reports that nothing was added and has no error line. Done simply
                // dismisses the sheet.
                ImportProgress.Stopped -> ImportOutcomeMessage(
                    title = stringResource(Res.string.import_stopped),
                    detailLines = listOf(stringResource(Res.string.import_nothing_added)),
                    errorLine = null,
                    onDoneClick = onDismiss
                )

                is ImportProgress.Finished -> {
                    // The space is looked up by the result's spaceId rather than selectedSpaceId.
                    // If it is not found in spaces, spaceName is null and the headline leaves the
                    // space out.
                    val spaceName = spaces
                        .firstOrNull { it.spaceId == importProgress.result.spaceId }
                        ?.let { shownSpaceName(it.displayName) }
                    ImportFinishedMessage(
                        result = importProgress.result,
                        spaceName = spaceName,
                        onDoneClick = onDismiss
                    )
                }
            }
        }
    }
}

/** Height of the "Choose folder" button shown under the files box. */
private val ChooseFolderButtonHeight = 46.dp

/**
 * The choices an import needs before it can start — the picked files, the space,
 * and the kind of import — followed by the Close/Import buttons.
 */
@Composable
private fun ImportChoices(
    spaces: List<SpaceEntity>,
    selectedSpaceId: String,
    pickedFilesState: PickedFilesState,
    onChooseFilesClick: () -> Unit,
    onFilesDropped: (List<String>) -> Unit,
    onChooseFolderClick: (() -> Unit)?,
    onSpaceSelected: (String) -> Unit,
    onImportClick: () -> Unit,
    onCloseClick: () -> Unit
) {
    // While the picked files are still being read, the box takes neither taps nor drops.
    ImportChooseBox(
        isClickable = pickedFilesState != PickedFilesState.Reading,
        onClick = onChooseFilesClick,
        onFilesDropped = onFilesDropped,
        modifier = Modifier.padding(horizontal = ImportSheetContentPadding)
    ) {
        // The box content follows the read state of the picked files. Only the Ready state carries
        // a summary to show.
        when (pickedFilesState) {
            PickedFilesState.NothingPicked -> ImportChoosePrompt(
                title = stringResource(Res.string.import_markdown_choose_files),
                hint = stringResource(Res.string.import_markdown_choose_files_hint)
            )

            PickedFilesState.Reading -> ImportReadingMessage(
                text = stringResource(Res.string.import_markdown_reading_files)
            )

            // The failure line includes the choose-again hint, so the user knows they can tap the
            // box again.
            PickedFilesState.CouldNotRead -> ImportFadedLine(
                text = stringResource(Res.string.import_markdown_could_not_read, importChooseAgainHint())
            )

            is PickedFilesState.Ready -> PickedFilesSummary(pickedFilesState.summary)
        }
    }

    // The folder button appears only when a folder picker exists.
    if (onChooseFolderClick != null) {
        ChooseFolderButton(
            onClick = onChooseFolderClick,
            modifier = Modifier.padding(
                start = ImportSheetContentPadding,
                top = 12.dp,
                end = ImportSheetContentPadding
            )
        )
    }

    // Where the notes land and what they're imported as.
    androidx.compose.foundation.layout.Column(modifier = Modifier.padding(top = 16.dp)) {
        // A selectedSpaceId that matches no space gives an empty name, which still goes through
        // shownSpaceName like every other space name.
        val selectedSpaceName = spaces.firstOrNull { it.spaceId == selectedSpaceId }?.displayName.orEmpty()

        // Each option wraps its action in closeMenuAnd, which this row supplies to its menu
        // content.
        FendatoChoiceRow(
            label = stringResource(Res.string.import_markdown_save_to_space),
            value = shownSpaceName(selectedSpaceName),
            icon = Res.drawable.folder
        ) { closeMenuAnd ->
            spaces.forEach { space ->
                val name = shownSpaceName(space.displayName)
                // One option per space, in list order. Only the option whose spaceId equals
                // selectedSpaceId is marked as selected.
                ImportMenuOption(
                    label = name,
                    isSelected = space.spaceId == selectedSpaceId,
                    onClick = { closeMenuAnd { onSpaceSelected(space.spaceId) } }
                )
            }
        }

        // The same label serves as the row value and as the only selectable option, since Fendato
        // notes is the only kind offered.
        val fendatoNotesLabel = stringResource(Res.string.import_markdown_fendato_notes)
        // Choosing the only available option runs closeMenuAnd with an empty action, so the
        // selection itself never changes.
        FendatoChoiceRow(
            label = stringResource(Res.string.import_markdown_import_as),
            value = fendatoNotesLabel,
            icon = Res.drawable.file_text
        ) { closeMenuAnd ->
            ImportMenuOption(
                label = fendatoNotesLabel,
                subtitle = stringResource(Res.string.import_markdown_fendato_notes_subtitle),
                isSelected = true,
                onClick = { closeMenuAnd {} }
            )
            // Importing as plain Markdown files is shown but not offered yet.
            ImportMenuOption(
                label = stringResource(Res.string.import_markdown_markdown_files),
                subtitle = stringResource(Res.string.import_markdown_coming_soon),
                isSelected = false,
                onClick = {},
                isAvailable = false
            )
        }
    }

    // Import is only possible once the picked files hold at least one note.
    ImportStartButtons(
        isImportEnabled = pickedFilesState is PickedFilesState.Ready &&
            pickedFilesState.summary.noteCount > 0,
        onImportClick = onImportClick,
        onCloseClick = onCloseClick
    )
}

/**
 * How the outcome of the finished import reads: how many notes arrived, how many
 * folders and attachments came with them, and which files didn't make it in.
 */
@Composable
private fun ImportFinishedMessage(
    result: ImportResult,
    spaceName: String?,
    onDoneClick: () -> Unit
) {
    // Folders and attachments are each left out when their count is zero, and whatever remains is
    // joined with " · ". For example, 0 folders and 2 attachments gives only the attachment text,
    // and both at zero gives an empty string.
    val extras = listOfNotNull(
        pluralStringResource(
            Res.plurals.import_folder_count,
            result.createdFolderCount,
            result.createdFolderCount
        ).takeIf { result.createdFolderCount > 0 },
        pluralStringResource(
            Res.plurals.import_attachment_count,
            result.copiedAttachmentCount,
            result.copiedAttachmentCount
        ).takeIf { result.copiedAttachmentCount > 0 }
    ).joinToString(" · ")

    // A run that was stopped early says so at the end of the failed list.
    val stoppedEarlyText = stringResource(Res.string.message_import_stopped_early)
    // Because the stopped-early text is added as one more entry, failedNames is non-empty for a
    // run stopped early even when no file failed, so the error line still appears.
    val failedNames = if (result.stoppedEarly) {
        result.failedNames + stoppedEarlyText
    } else {
        result.failedNames
    }

    // Without a known space name, the headline falls back to the plain note count.
    val headline = if (spaceName == null) {
        pluralStringResource(
            Res.plurals.import_markdown_imported_notes,
            result.importedNoteCount,
            result.importedNoteCount
        )
    } else {
        pluralStringResource(
            Res.plurals.import_markdown_imported_notes_into_space,
            result.importedNoteCount,
            result.importedNoteCount,
            spaceName
        )
    }

    // Filtering out an empty extras string keeps a blank detail line from appearing when no
    // folders or attachments were made.
    ImportOutcomeMessage(
        title = headline,
        detailLines = listOf(extras).filter { it.isNotEmpty() },
        errorLine = if (failedNames.isEmpty()) {
            null
        } else {
            // The message gets the entry count and the entries joined with ", ". For example, two
            // failed names plus a stop give a count of 3.
            stringResource(
                Res.string.import_markdown_failed_files,
                failedNames.size,
                failedNames.joinToString(", ")
            )
        },
        onDoneClick = onDoneClick
    )
}

/** The button that picks a whole folder instead of loose files. */
@Composable
private fun ChooseFolderButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Clipping comes before clickable so the press ripple stays inside the rounded shape that the
    // dashed border outlines.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(ChooseFolderButtonHeight)
            .importDashedBorder(importChooseBorderColor())
            .clip(ImportChooseBoxShape)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(Res.string.import_markdown_choose_folder),
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface
        )
    }
}

/**
 * What the box shows once files are picked: the file name itself for a single one,
 * "N files" otherwise.
 */
@Composable
private fun PickedFilesSummary(summary: ImportSummary) {
    // singleOrNull gives the file name only when exactly one was picked. Zero names or two or more
    // fall back to the plural count, so three names read as three files.
    val headline = summary.pickedNames.singleOrNull()
        ?: pluralStringResource(
            Res.plurals.import_markdown_picked_files,
            summary.pickedNames.size,
            summary.pickedNames.size
        )

    // The note count always shows, even at zero, while folders and attachments appear only when
    // positive. The parts are joined with " · ".
    val countLine = listOfNotNull(
        pluralStringResource(
            Res.plurals.import_note_count,
            summary.noteCount,
            summary.noteCount
        ),
        pluralStringResource(
            Res.plurals.import_folder_count,
            summary.folderCount,
            summary.folderCount
        ).takeIf { summary.folderCount > 0 },
        pluralStringResource(
            Res.plurals.import_attachment_count,
            summary.attachmentCount,
            summary.attachmentCount
        ).takeIf { summary.attachmentCount > 0 }
    ).joinToString(" · ")

    // A skipped line exists only when some picked files were skipped. It gives their count and
    // their names joined with ", ".
    val skippedLine = summary.skippedNames
        .takeIf { it.isNotEmpty() }
        ?.let {
            stringResource(
                Res.string.import_markdown_skipped_files,
                it.size,
                it.joinToString(", ")
            )
        }

    // The change hint reminds the user that tapping the box again replaces the current pick.
    ImportPickedSummary(
        pickedLabel = headline,
        countsLine = countLine,
        extraLines = listOfNotNull(skippedLine),
        changeHint = stringResource(Res.string.import_markdown_choose_different_files)
    )
}
