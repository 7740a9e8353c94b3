/*
 * Renders the import settings screen: a scrolling list with two import sources, an optional header
 * bar drawn over it, and two bottom sheets that those rows open. Text and markdown import state
 * comes from ImportViewModel: spaces, the selected space, picked files and progress. Backup import
 * state comes from FendatoImportViewModel. The screen only holds the flags that show each sheet
 * and forwards the sheet callbacks to the matching view model methods. The header measures its own
 * height, and the list pads its top by that height so the first row starts below the overlaid bar.
 */
package com.fendato.presentation.settings.importer

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.presentation.settings.SettingsActionRow
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.settings.desktopSettingsSidePadding
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.presentation.shared.components.topHeaderBarPadding
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.fendato_ghost
import fendato.shared.generated.resources.file_text
import fendato.shared.generated.resources.import_from
import fendato.shared.generated.resources.import_text_and_markdown
import fendato.shared.generated.resources.import_text_and_markdown_subtitle
import fendato.shared.generated.resources.settings_import
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ImportScreen(
    onNavigateBack: () -> Unit,
    showTopBar: Boolean = true,
    viewModel: ImportViewModel = koinViewModel(),
    fendatoImportViewModel: FendatoImportViewModel = koinViewModel()
) {
    // Each collectAsState recomposes the screen whenever its view model flow emits, so the sheets
    // always receive the latest picked files and progress.
    val spaces by viewModel.spaces.collectAsState()
    val selectedSpaceId by viewModel.selectedSpaceId.collectAsState()
    val pickedFilesState by viewModel.pickedFilesState.collectAsState()
    val importProgress by viewModel.importProgress.collectAsState()
    // rememberSaveable keeps each sheet open across configuration changes. The view model state
    // behind the sheet persists separately.
    var showMarkdownImportSheet by rememberSaveable { mutableStateOf(false) }
    var showFendatoImportSheet by rememberSaveable { mutableStateOf(false) }
    val pickedBackupState by fendatoImportViewModel.pickedBackupState.collectAsState()
    val fendatoImportProgress by fendatoImportViewModel.importProgress.collectAsState()
    val hazeState = remember { HazeState() }
    val density = LocalDensity.current
    // The height starts at 0 and is only set by the header's onGloballyPositioned. When showTopBar
    // is false it stays 0, and the list's top padding is just 8dp.
    var topBarHeightPx by remember { mutableFloatStateOf(0f) }
    // Converts the measured pixels with the current density; for example, 168px at density 2 gives
    // 84dp, so the list's top padding becomes 92dp.
    val topBarHeightDp = with(density) { topBarHeightPx.toDp() }

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // maxWidth comes from the BoxWithConstraints scope, so the side padding follows the width
        // actually available to this screen.
        val layoutSidePadding = desktopSettingsSidePadding(maxWidth)

        // hazeSource registers the list with the same hazeState passed to the header bar, letting
        // the bar render the content that scrolls beneath it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(hazeState)
                .background(MaterialTheme.colorScheme.background),
            contentPadding = PaddingValues(
                start = layoutSidePadding,
                top = topBarHeightDp + 8.dp,
                end = layoutSidePadding,
                bottom = 48.dp
            )
        ) {
            item(key = "import_sources") {
                SettingsGroup(title = stringResource(Res.string.import_from)) {
                    // This row calls prepareMarkdownImport first and only then sets the flag that
                    // shows the sheet. The view model is therefore prepared before the sheet's
                    // first composition.
                    SettingsActionRow(
                        icon = painterResource(Res.drawable.file_text),
                        title = stringResource(Res.string.import_text_and_markdown),
                        subtitle = stringResource(Res.string.import_text_and_markdown_subtitle),
                        onClick = {
                            viewModel.prepareMarkdownImport()
                            showMarkdownImportSheet = true
                        }
                    )
                    SettingsDivider()
                    // Unlike the markdown row, this row makes no view model call when tapped; it
                    // only shows the backup sheet.
                    SettingsActionRow(
                        icon = painterResource(Res.drawable.fendato_ghost),
                        title = "Fendato",
                        onClick = { showFendatoImportSheet = true }
                    )
                }
            }
        }

        if (showTopBar) {
            // zIndex keeps the header above the list, which fills the same box. Each layout pass
            // rewrites topBarHeightPx, so a change in the bar's height re-pads the list.
            Box(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .zIndex(10f)
                    .onGloballyPositioned { coordinates ->
                        topBarHeightPx = coordinates.size.height.toFloat()
                    }
            ) {
                FendatoTopHeaderBar(
                    title = stringResource(Res.string.settings_import),
                    backContentDescription = stringResource(Res.string.common_back),
                    onBackClick = onNavigateBack,
                    hazeState = hazeState,
                    contentPadding = topHeaderBarPadding(bottom = 16.dp),
                )
            }
        }
    }

    if (showMarkdownImportSheet) {
        // The sheet is composed outside the BoxWithConstraints and only while the flag is set. On
        // dismiss it clears the flag and then calls closeMarkdownImport on the view model.
        MarkdownImportSheet(
            spaces = spaces,
            selectedSpaceId = selectedSpaceId,
            pickedFilesState = pickedFilesState,
            importProgress = importProgress,
            onFilesPicked = viewModel::readPickedFiles,
            onFolderPicked = viewModel::readPickedFolder,
            onSpaceSelected = viewModel::selectSpace,
            onImportClick = viewModel::startImport,
            onStopClick = viewModel::stopImport,
            onDismiss = {
                showMarkdownImportSheet = false
                viewModel.closeMarkdownImport()
            }
        )
    }

    if(showFendatoImportSheet) {
        // This mirrors the markdown sheet but is wired to FendatoImportViewModel, and its dismiss
        // calls closeFendatoImport after hiding the sheet.
        FendatoImportSheet(
            pickedBackupState = pickedBackupState,
            importProgress = fendatoImportProgress,
            onFilePicked = fendatoImportViewModel::readBackupFile,
            onImportClick = fendatoImportViewModel::startImport,
            onStopClick = fendatoImportViewModel::stopImport,
            onDismiss = {
                showFendatoImportSheet = false
                fendatoImportViewModel.closeFendatoImport()
            }
        )
    }
}
