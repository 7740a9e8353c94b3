package com.fendato.presentation.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.fendato.domain.backup.manual.BackupContentChoice
import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.util.language.AppLanguage
import com.fendato.domain.util.time.FirstDayOfWeekPreference
import com.fendato.domain.util.time.TimeFormatPreference
import com.fendato.presentation.settings.about.AboutScreen
import com.fendato.presentation.settings.about.OpenSourceLicensesScreen
import com.fendato.presentation.settings.about.ThirdPartyServicesScreen
import com.fendato.presentation.settings.selfhost.SelfHostSetupScreen
import com.fendato.presentation.shared.LanguageChangeTransition
import com.fendato.presentation.shared.SubNoteOpenMode
import com.fendato.presentation.shared.TopBarFadeStyle
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.ui.theme.FontSizePreference
import com.fendato.ui.theme.FontStylePreference
import com.fendato.ui.theme.ThemePreference
import com.fendato.ui.theme.colorThemePreferenceNamed
import com.fendato.ui.theme.fontFamilyFor
import com.fendato.ui.theme.paperTextureAreasNamed
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.app_shell_daily_notes
import fendato.shared.generated.resources.bolt_lightning
import fendato.shared.generated.resources.calendar
import fendato.shared.generated.resources.canvas_font
import fendato.shared.generated.resources.clock_circle
import fendato.shared.generated.resources.daily
import fendato.shared.generated.resources.database_card_size_large
import fendato.shared.generated.resources.database_card_size_small
import fendato.shared.generated.resources.database_settings_title
import fendato.shared.generated.resources.download
import fendato.shared.generated.resources.folder_sync
import fendato.shared.generated.resources.globe
import fendato.shared.generated.resources.house
import fendato.shared.generated.resources.info
import fendato.shared.generated.resources.keyboard
import fendato.shared.generated.resources.moon_cloud
import fendato.shared.generated.resources.palette
import fendato.shared.generated.resources.quote_down2
import fendato.shared.generated.resources.settings_export_backup
import fendato.shared.generated.resources.settings_export_backup_subtitle
import fendato.shared.generated.resources.settings_font_size
import fendato.shared.generated.resources.settings_font_size_default
import fendato.shared.generated.resources.settings_group_appearance
import fendato.shared.generated.resources.settings_import
import fendato.shared.generated.resources.settings_item_keyboard_toolbar
import fendato.shared.generated.resources.settings_paper_texture
import fendato.shared.generated.resources.settings_texture_strength
import fendato.shared.generated.resources.settings_theme
import fendato.shared.generated.resources.settings_theme_group_texture
import fendato.shared.generated.resources.settings_top_bar_fade
import fendato.shared.generated.resources.sidebar
import fendato.shared.generated.resources.sliders_horizontal
import fendato.shared.generated.resources.text_type
import fendato.shared.generated.resources.upload2
import fendato.shared.generated.resources.widget
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The settings hub. Pages without a route of their own ([SettingsSubPage]) open in place of the
 * list, and their back goes to the parent page.
 */
@Composable
fun SettingsScreen(
    onNavigateBack: () -> Unit,
    onNavigateToColorTheme: () -> Unit,
    onNavigateToKeyboardToolbar: () -> Unit,
    isDailyNotesEnabled: Boolean,
    onExportBackup: (BackupContentChoice) -> Unit,
    onRequestBackupFolder: () -> Unit,
    onNavigateToImportNotes: () -> Unit,
    viewModel: SettingsViewModel = koinViewModel(),
) {
    var subPage by rememberSaveable { mutableStateOf<SettingsSubPage?>(null) }
    val closeSubPage = { subPage = subPage?.parentPage }
    when (subPage) {
        SettingsSubPage.SELF_HOST -> SelfHostSetupScreen(onNavigateBack = closeSubPage)
        SettingsSubPage.COLOR_THEME -> ColorThemeSettingsScreen(onNavigateBack = closeSubPage)
        SettingsSubPage.ABOUT -> AboutScreen(
            onNavigateBack = closeSubPage,
            onOpenSourceLicenses = { subPage = SettingsSubPage.OPEN_SOURCE_LICENSES },
            onThirdPartyServices = { subPage = SettingsSubPage.THIRD_PARTY_SERVICES },
        )
        SettingsSubPage.OPEN_SOURCE_LICENSES -> OpenSourceLicensesScreen(onNavigateBack = closeSubPage)
        SettingsSubPage.THIRD_PARTY_SERVICES -> ThirdPartyServicesScreen(onNavigateBack = closeSubPage)
        // Cloud account and import pages have their own routes.
        SettingsSubPage.FENDATO_CLOUD, SettingsSubPage.IMPORT, null -> SettingsPage(stringResource(Res.string.database_settings_title), onNavigateBack) {
            SettingsList(
                viewModel = viewModel,
                isDailyNotesEnabled = isDailyNotesEnabled,
                onNavigateToColorTheme = onNavigateToColorTheme,
                onNavigateToKeyboardToolbar = onNavigateToKeyboardToolbar,
                onExportBackup = onExportBackup,
                onRequestBackupFolder = onRequestBackupFolder,
                onNavigateToImportNotes = onNavigateToImportNotes,
                onOpenSubPage = { subPage = it },
            )
        }
    }
}

/** A settings page: header with a back button over a scrolling, centred column. */
@Composable
internal fun SettingsPage(
    title: String,
    onNavigateBack: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Rows scrolled under the header are blurred behind it, as on the import page.
    val hazeState = remember { HazeState() }
    Box(modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        BoxWithConstraints(modifier = Modifier.fillMaxSize().hazeSource(hazeState)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = desktopSettingsSidePadding(maxWidth))
                    .padding(top = 56.dp, bottom = 48.dp),
                content = content,
            )
        }
        FendatoTopHeaderBar(
            modifier = Modifier.align(Alignment.TopCenter).fillMaxWidth().zIndex(10f),
            title = title,
            onBackClick = onNavigateBack,
            hazeState = hazeState,
        )
    }
}

@Composable
private fun SettingsList(
    viewModel: SettingsViewModel,
    isDailyNotesEnabled: Boolean,
    onNavigateToColorTheme: () -> Unit,
    onNavigateToKeyboardToolbar: () -> Unit,
    onExportBackup: (BackupContentChoice) -> Unit,
    onRequestBackupFolder: () -> Unit,
    onNavigateToImportNotes: () -> Unit,
    onOpenSubPage: (SettingsSubPage) -> Unit,
) {
    val themeName by viewModel.themePreference.collectAsState()
    val colorThemeName by viewModel.colorThemePreference.collectAsState()
    val fontSizeName by viewModel.fontSizePreference.collectAsState()
    val fontStyleName by viewModel.fontStylePreference.collectAsState()
    val interfaceScalePercent by viewModel.interfaceScalePercent.collectAsState()
    val isPaperTextureEnabled by viewModel.isPaperTextureEnabled.collectAsState()
    val paperTextureStrength by viewModel.paperTextureStrength.collectAsState()
    val paperTextureAreas by viewModel.paperTextureAreas.collectAsState()
    val topBarFadeName by viewModel.topBarFadeStyle.collectAsState()
    val isTopBarFadeProgressive by viewModel.isTopBarFadeProgressive.collectAsState()
    val language by viewModel.chosenLanguage.collectAsState()
    val timeFormatName by viewModel.timeFormatPreference.collectAsState()
    val firstDayOfWeekName by viewModel.firstDayOfWeekPreference.collectAsState()
    val isStoicDailyQuoteVisible by viewModel.isStoicDailyQuoteVisible.collectAsState()
    val isStartOnHome by viewModel.isStartOnHomeEnabled.collectAsState()
    val subNoteOpenModeName by viewModel.subNoteOpenMode.collectAsState()
    val isAiFeaturesDisabled by viewModel.isAiFeaturesDisabled.collectAsState()
    val syncNetwork by viewModel.selfHostSyncNetwork.collectAsState()
    var showsExportSheet by remember { mutableStateOf(false) }

    val theme = enumNamed(themeName, ThemePreference.SYSTEM)
    val fontSize = enumNamed(fontSizeName, FontSizePreference.DEFAULT)
    val fontStyle = enumNamed(fontStyleName, FontStylePreference.POPPINS)
    val topBarFade = enumNamed(topBarFadeName, TopBarFadeStyle.BLUR)
    val timeFormat = enumNamed(timeFormatName, TimeFormatPreference.SYSTEM)
    val firstDayOfWeek = enumNamed(firstDayOfWeekName, FirstDayOfWeekPreference.SYSTEM)
    val subNoteOpenMode = enumNamed(subNoteOpenModeName, SubNoteOpenMode.SIDE_PANEL)

    SettingsGroup(stringResource(Res.string.settings_group_appearance)) {
        SettingsActionRow(
            icon = painterResource(Res.drawable.palette),
            title = stringResource(Res.string.settings_theme),
            subtitle = colorThemePreferenceNamed(colorThemeName).label(),
            onClick = onNavigateToColorTheme,
        )
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.moon_cloud),
            title = stringResource(Res.string.settings_group_appearance),
            subtitle = theme.label(),
            options = ThemePreference.entries.map { option ->
                SettingsChoice(option.label(), option == theme) { viewModel.setThemePreference(option.name) }
            },
        )
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.sliders_horizontal),
            title = stringResource(Res.string.settings_font_size),
            subtitle = fontSizeLabel(fontSize),
            options = FontSizePreference.entries.map { option ->
                SettingsChoice(fontSizeLabel(option), option == fontSize) { viewModel.setFontSizePreference(option.name) }
            },
        )
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.text_type),
            title = stringResource(Res.string.canvas_font),
            subtitle = fontStyle.label(),
            options = FontStylePreference.entries.map { option ->
                SettingsChoice(
                    label = option.label(),
                    isSelected = option == fontStyle,
                    labelFontFamily = fontFamilyFor(option),
                ) { viewModel.setFontStylePreference(option.name) }
            },
        )
        SettingsDivider()
        InterfaceScaleStepperRow(
            percent = interfaceScalePercent,
            onIncrease = { showInterfaceScaleToast(viewModel.moveInterfaceScale(1)) },
            onDecrease = { showInterfaceScaleToast(viewModel.moveInterfaceScale(-1)) },
        )
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.sidebar),
            title = stringResource(Res.string.settings_top_bar_fade),
            subtitle = topBarFade.label(isTopBarFadeProgressive),
            options = TopBarFadeStyle.entries.filter { it != TopBarFadeStyle.FALLBACK }.map { option ->
                SettingsChoice(option.label(isTopBarFadeProgressive), option == topBarFade) {
                    viewModel.setTopBarFadeStyle(option.name)
                }
            },
            toggles = listOf(
                SettingsMenuToggle("Progressive", isTopBarFadeProgressive) {
                    viewModel.setTopBarFadeProgressive(!isTopBarFadeProgressive)
                },
            ),
        )
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.globe),
            title = "Language",
            subtitle = language.label(),
            options = AppLanguage.entries.map { option ->
                val name = option.label()
                SettingsChoice(name, option == language, subtitle = option.nameInCurrentLanguage()) {
                    changeLanguageWithNameRoll(option, name) { viewModel.setAppLanguage(option) }
                }
            },
        )
    }

    SettingsGroup(stringResource(Res.string.settings_theme_group_texture)) {
        SettingsToggleRow(
            icon = painterResource(Res.drawable.widget),
            title = stringResource(Res.string.settings_paper_texture),
            checked = isPaperTextureEnabled,
            onCheckedChange = viewModel::setPaperTextureEnabled,
        )
        if (isPaperTextureEnabled) {
            SettingsDivider()
            PaperTextureAreasRow(
                areas = paperTextureAreasNamed(paperTextureAreas),
                onSet = viewModel::setPaperTextureAreas,
            )
            SettingsDivider()
            PercentSliderRow(
                icon = painterResource(Res.drawable.sliders_horizontal),
                label = stringResource(Res.string.settings_texture_strength),
                percent = paperTextureStrength,
                onPercentChange = viewModel::setPaperTextureStrength,
            )
        }
    }

    SettingsGroup("General") {
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.clock_circle),
            title = "Time format",
            subtitle = timeFormat.label(),
            options = TimeFormatPreference.entries.map { option ->
                SettingsChoice(option.label(), option == timeFormat) { viewModel.setTimeFormatPreference(option.name) }
            },
        )
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.calendar),
            title = "First day of week",
            subtitle = firstDayOfWeek.label(),
            options = FirstDayOfWeekPreference.entries.map { option ->
                SettingsChoice(option.label(), option == firstDayOfWeek) {
                    viewModel.setFirstDayOfWeekPreference(option.name)
                }
            },
        )
        SettingsDivider()
        SettingsToggleRow(
            icon = painterResource(Res.drawable.daily),
            title = stringResource(Res.string.app_shell_daily_notes),
            checked = isDailyNotesEnabled,
            onCheckedChange = viewModel::setDailyNotesEnabled,
        )
        if (isDailyNotesEnabled) {
            SettingsDivider()
            SettingsToggleRow(
                icon = painterResource(Res.drawable.quote_down2),
                title = "Daily quote",
                checked = isStoicDailyQuoteVisible,
                onCheckedChange = viewModel::setStoicDailyQuoteVisible,
            )
            SettingsDivider()
            SettingsToggleRow(
                icon = painterResource(Res.drawable.house),
                title = "Start on home",
                description = "Open the app on Home instead of today's daily note",
                checked = isStartOnHome,
                onCheckedChange = viewModel::setStartOnHome,
            )
        }
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.sidebar),
            title = "Open sub-notes in",
            subtitle = subNoteOpenMode.label(),
            options = SubNoteOpenMode.entries.map { option ->
                SettingsChoice(option.label(), option == subNoteOpenMode) { viewModel.setSubNoteOpenMode(option.name) }
            },
        )
        SettingsDivider()
        SettingsActionRow(
            icon = painterResource(Res.drawable.keyboard),
            title = stringResource(Res.string.settings_item_keyboard_toolbar),
            onClick = onNavigateToKeyboardToolbar,
        )
        SettingsDivider()
        SettingsToggleRow(
            icon = painterResource(Res.drawable.bolt_lightning),
            title = "AI features",
            description = "Turning them off deletes AI keys, the note index and downloaded models",
            checked = !isAiFeaturesDisabled,
            onCheckedChange = viewModel::setAiFeaturesEnabled,
        )
    }

    SettingsGroup(DATA_CATEGORY_TITLE) {
        SettingsActionRow(
            icon = painterResource(Res.drawable.upload2),
            title = stringResource(Res.string.settings_export_backup),
            subtitle = stringResource(Res.string.settings_export_backup_subtitle),
            onClick = { showsExportSheet = true },
        )
        SettingsDivider()
        SettingsActionRow(
            icon = painterResource(Res.drawable.folder_sync),
            title = "Automatic backup folder",
            onClick = onRequestBackupFolder,
        )
        SettingsDivider()
        SettingsActionRow(
            icon = painterResource(Res.drawable.download),
            title = stringResource(Res.string.settings_import),
            onClick = onNavigateToImportNotes,
        )
    }

    SettingsGroup(SYNC_CATEGORY_TITLE) {
        SettingsActionRow(
            icon = painterResource(Res.drawable.folder_sync),
            title = "Self-hosted sync",
            onClick = { onOpenSubPage(SettingsSubPage.SELF_HOST) },
        )
        SettingsDivider()
        SettingsChoiceRow(
            icon = painterResource(Res.drawable.globe),
            title = "Sync on",
            subtitle = syncNetworkLabel(syncNetwork),
            options = SelfHostSyncNetwork.entries.map { option ->
                SettingsChoice(syncNetworkLabel(option), option == syncNetwork) { SyncNetworkSetter(viewModel)(option) }
            },
        )
        SettingsDivider()
        LanSyncSettingsRows()
    }

    AppLockSettingsSection()

    AppUpdateSettingsSection()

    SettingsGroup(HELP_CATEGORY_TITLE) {
        SettingsActionRow(
            icon = painterResource(Res.drawable.info),
            title = "About",
            onClick = { onOpenSubPage(SettingsSubPage.ABOUT) },
        )
    }

    SettingsFooter()

    if (showsExportSheet) {
        val spaces by koinInject<SpaceRepository>().observeSpaces().collectAsState(emptyList())
        ExportSpacesSheet(
            spaces = spaces,
            onExportClick = onExportBackup,
            onDismiss = { showsExportSheet = false },
        )
    }
}

/**
 * Asks the window's language transition to roll the language names down to [chosenName], in list
 * order, and to switch the language once the screen is blurred.
 */
private fun changeLanguageWithNameRoll(language: AppLanguage, chosenName: String, applyLanguage: () -> Unit) {
    val listed = AppLanguage.entries.filter { it.nativeName != null }
    val index = listed.indexOf(language)
    val names = listed.map { it.nativeName.orEmpty() }
    LanguageChangeTransition.changeLanguage(
        chosenLanguageName = chosenName,
        // SYSTEM is not listed by name, so every name rolls below it.
        namesRolledPast = names.take(maxOf(index, 0)),
        namesBelow = names.drop(index + 1),
        applyLanguage = applyLanguage,
    )
}

/** The entry named [name], or [default] when no entry has that name. */
private inline fun <reified T : Enum<T>> enumNamed(name: String, default: T): T =
    enumValues<T>().firstOrNull { it.name == name } ?: default

@Composable
private fun fontSizeLabel(size: FontSizePreference): String = when (size) {
    FontSizePreference.EXTRA_SMALL -> "Extra small"
    FontSizePreference.SMALL -> stringResource(Res.string.database_card_size_small)
    FontSizePreference.DEFAULT -> stringResource(Res.string.settings_font_size_default)
    FontSizePreference.LARGE -> stringResource(Res.string.database_card_size_large)
    FontSizePreference.EXTRA_LARGE -> "Extra large"
}

private fun syncNetworkLabel(network: SelfHostSyncNetwork): String = when (network) {
    SelfHostSyncNetwork.WIFI_ONLY -> "Wi-Fi only"
    SelfHostSyncNetwork.MOBILE_DATA_ONLY -> "Mobile data only"
    SelfHostSyncNetwork.WIFI_AND_MOBILE_DATA -> "Wi-Fi and mobile data"
}
