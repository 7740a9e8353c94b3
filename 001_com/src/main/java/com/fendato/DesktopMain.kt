/*
 * Starts the desktop app. main lets only one copy run, may hand the launch over to a staged update
 * installer, erases app data on request and then runs the Compose application. Inside the
 * application, a one-time remember block logs the start, starts Koin and applies the saved
 * language. Background work waits on isBackgroundStartupAllowed, which the main window's first
 * frame or a timer sets. The main window, the tray icon and the sticky-note windows share state
 * held at application level, and each window builds its theme from SettingsManager flows and
 * supplies AWT file dialogs and Desktop.open to the shared screens.
 */
package com.fendato

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import coil3.ImageLoader
import coil3.Uri
import coil3.compose.setSingletonImageLoaderFactory
import coil3.memory.MemoryCache
import coil3.network.ktor3.KtorNetworkFetcherFactory
import com.fendato.core.desktop.DesktopAppStorage
import com.fendato.core.desktop.DesktopSingleInstance
import com.fendato.core.desktop.UiThreadStallWatchdog
import com.fendato.core.desktop.eraseAppDataIfRequested
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteKind
import com.fendato.di.desktopModule
import com.fendato.di.sharedModule
import com.fendato.domain.theme.resolveLinuxSystemIsDark
import com.fendato.domain.update.detectStagedUpdateInstallation
import com.fendato.domain.update.StagedUpdateStartResult
import com.fendato.domain.util.export.handleExportBackup
import com.fendato.domain.util.export.handleExportMarkdown
import com.fendato.domain.util.export.handleExportPdf
import com.fendato.domain.util.language.appliedAppLanguageTag
import com.fendato.domain.util.language.applySavedAppLanguage
import com.fendato.domain.util.language.stringInAppLanguage
import com.fendato.domain.util.system.StartupLog
import com.fendato.domain.util.system.appVersionName
import com.fendato.domain.util.time.desktopSystemFirstDayOfWeek
import com.fendato.domain.util.time.desktopSystemUsesTwentyFourHourClock
import com.fendato.domain.util.time.firstDayOfWeekPreferenceNamed
import com.fendato.domain.util.time.timeFormatPreferenceNamed
import com.fendato.presentation.FendatoApp
import com.fendato.presentation.LocalImagePicker
import com.fendato.presentation.desktop.DesktopRestartBus
import com.fendato.presentation.desktop.DesktopToastHost
import com.fendato.presentation.desktop.FendatoSystemTray
import com.fendato.presentation.desktop.SlowFrameReporter
import com.fendato.presentation.desktop.SmoothShrinkImageDecoder
import com.fendato.presentation.desktop.TrayMenuAction
import com.fendato.presentation.desktop.update.AppUpdatePromptDialog
import com.fendato.presentation.desktop.update.SelfHostUpdateRequiredPrompt
import com.fendato.presentation.desktop.window.CustomWindowFrameSupport
import com.fendato.presentation.desktop.window.FendatoWindowFrame
import com.fendato.presentation.desktop.window.FollowLiveDisplayScale
import com.fendato.presentation.desktop.window.WindowFrameSize
import com.fendato.presentation.desktop.window.MatchWindowsTitleBarToAppTheme
import com.fendato.presentation.home.note.NoteScreen
import com.fendato.presentation.navigation.Screen
import com.fendato.presentation.settings.PlainTextSecretWarningDialog
import com.fendato.presentation.shared.LanguageChangeTransitionHost
import com.fendato.presentation.shared.StickyNoteWindowBus
import com.fendato.presentation.shared.canvas.CanvasScreen
import com.fendato.ui.theme.FontSizePreference
import com.fendato.ui.theme.FontStylePreference
import com.fendato.ui.theme.FendatoTheme
import com.fendato.ui.theme.ThemePreference
import com.fendato.ui.theme.collectColorThemeSettings
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.desktop_backup_only_on_android_message
import fendato.shared.generated.resources.desktop_backup_only_on_android_title
import fendato.shared.generated.resources.desktop_file_not_found_message
import fendato.shared.generated.resources.desktop_file_not_found_title
import fendato.shared.generated.resources.desktop_select_document
import fendato.shared.generated.resources.desktop_select_image
import fendato.shared.generated.resources.desktop_sticky_note
import fendato.shared.generated.resources.desktop_tray_close_window
import fendato.shared.generated.resources.desktop_tray_open_fendato
import fendato.shared.generated.resources.desktop_tray_quit
import java.awt.Desktop
import java.awt.FileDialog
import java.awt.Frame
import java.io.File
import javax.swing.JOptionPane
import javax.swing.SwingUtilities
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import kotlin.time.TimeSource

/**
 * Counted from the moment background startup is allowed, not from process start, because the
 * effect that uses it restarts only when the flag turns true.
 */
private const val MILLIS_TO_WAIT_BEFORE_SECRET_STORE_AND_LAN_SYNC = 2_000L
/**
 * Also counted from when background startup is allowed, so the first self-host sync starts 3 s
 * after the secret store and LAN sync.
 */
private const val MILLIS_TO_WAIT_BEFORE_FIRST_SELF_HOST_SYNC = 5_000L
/**
 * The upper bound on waiting for the main window's first frame. If that frame never comes, the
 * gated startup work still begins 4 s after the application composes.
 */
private const val MILLIS_TO_WAIT_FOR_FIRST_FRAME_BEFORE_STARTING_ANYWAY = 4_000L
/**
 * With a first frame at 1.2 s, the update check runs at about 31.2 s. Without a first frame it
 * runs at about 34 s.
 */
private const val MILLIS_TO_WAIT_BEFORE_UPDATE_CHECK = 30_000L
/**
 * 48 × 1024 × 1024 = 50,331,648 bytes, the memory cache limit for the singleton image loader.
 */
private const val DESKTOP_IMAGE_CACHE_BYTES = 48L * 1024 * 1024

/**
 * The order matters. The single-instance check runs first, so a second launch never touches
 * updates or app data. The staged update is tried before any data is erased or Koin and the UI
 * start.
 */
fun main() {
    if (!DesktopSingleInstance.claimOwnershipOrWakeRunningApp()) return // This launch woke the running copy, so quit.
    // With no staged update this is null, both update calls below are skipped through ?., and
    // stagedUpdateCouldNotStart ends up false.
    val pendingUpdate = detectStagedUpdateInstallation()
    // The result picks one of three paths. InstallerStarted ends this launch,
    // InstallerCouldNotStart goes on and later shows a failure notice, and any other result, or
    // null, goes on normally.
    val updateStartResult = pendingUpdate?.installNewerStagedUpdateInsteadOfStarting(appVersionName)
    if (updateStartResult == StagedUpdateStartResult.InstallerStarted) {
        DesktopSingleInstance.releaseOwnership() // The staged installer took over, so this launch ends here.
        return
    }
    // Reached whenever the installer did not take over, including after InstallerCouldNotStart, so
    // the staged update is also registered to install at quit.
    pendingUpdate?.installStagedUpdateWhenAppQuits(appVersionName)
    // Runs before runFendatoDesktopApp calls startKoin, so erasing happens before any of the app's
    // startup work begins.
    eraseAppDataIfRequested(DesktopAppStorage.fendatoDirectory)
    // true only for InstallerCouldNotStart. A null result or any other value gives false.
    runFendatoDesktopApp(stagedUpdateCouldNotStart = updateStartResult == StagedUpdateStartResult.InstallerCouldNotStart)
}

/**
 * The stagedUpdateCouldNotStart flag is captured by the composition and read once background
 * startup is allowed, so a failure notice never appears before the main window has had its chance
 * to draw.
 */
private fun runFendatoDesktopApp(stagedUpdateCouldNotStart: Boolean) {
    application {
        // A remember with no keys runs its block only on the first composition of the application.
        // Logging, the watchdog, Koin and the language setup therefore happen once, and Koin is
        // running before the GlobalContext.get() calls further down.
        remember {
            StartupLog.step(
                "Fendato ${appVersionName} on ${System.getProperty("os.name")} ${System.getProperty("os.version")}, " +
                    "Java ${System.getProperty("java.version")}, ${Runtime.getRuntime().availableProcessors()} processors, " +
                    "process ${ProcessHandle.current().pid()}",
            )
            // Watch for UI freezes while the app starts.
            UiThreadStallWatchdog.watchForTheNextFewMinutes()
            // The elapsed time is measured from a monotonic mark, so changes to the system clock
            // don't skew the logged duration.
            StartupLog.step("Koin startup started")
            val koinStartedAt = TimeSource.Monotonic.markNow()
            // The finally block logs the duration even when startKoin throws, and the exception
            // still propagates out of the application.
            try {
                startKoin { modules(sharedModule, desktopModule) }
            } finally {
                StartupLog.step("Koin startup ended after ${koinStartedAt.elapsedNow().inWholeMilliseconds} ms")
            }
            // Runs after Koin has started and before any window below composes.
            applySavedAppLanguage()
        }

        // Background startup work waits for the main window's first frame, or starts anyway after a timeout.
        var isBackgroundStartupAllowed by remember { mutableStateOf(false) }
        // Races the first-frame effect in the main window, and whichever sets the flag first wins.
        // Setting it to true again changes nothing, so the effects keyed on it don't restart. The
        // flag never goes back to false, so each gated task below starts at most once per
        // application composition.
        LaunchedEffect(Unit) {
            delay(MILLIS_TO_WAIT_FOR_FIRST_FRAME_BEFORE_STARTING_ANYWAY)
            isBackgroundStartupAllowed = true
        }

        // One app-wide image loader with a larger memory cache than Coil's default.
        setSingletonImageLoaderFactory { context ->
            ImageLoader.Builder(context)
                .memoryCache {
                    // Sets the memory cache limit in bytes instead of a share of memory, so the
                    // cap stays the same whatever the heap size.
                    MemoryCache.Builder()
                        .maxSizeBytes(DESKTOP_IMAGE_CACHE_BYTES)
                        .build()
                }
                .components {
                    // Remote images are fetched with Ktor.
                    add(KtorNetworkFetcherFactory(), Uri::class)
                    // Registered as an extra decoder component of the singleton loader that every
                    // image in every window uses.
                    add(SmoothShrinkImageDecoder.Factory())
                }
                .build()
        }

        // Not gated on isBackgroundStartupAllowed, so it starts at the first composition. It
        // passes checksForUpdatesNow = false, and the update check comes later from the delayed
        // effect keyed on the flag.
        LaunchedEffect(Unit) {
            startBackgroundWork(checksForUpdatesNow = false)
        }
        // Start the secret store and the LAN sync a little after background startup is allowed.
        LaunchedEffect(isBackgroundStartupAllowed) {
            // Each gated effect first runs with false and returns at once. When the flag turns
            // true, Compose cancels it and runs it again, and the delay then starts. With a first
            // frame at 1.2 s, this call comes at about 3.2 s and the self-host sync at about 6.2
            // s.
            if (!isBackgroundStartupAllowed) return@LaunchedEffect
            delay(MILLIS_TO_WAIT_BEFORE_SECRET_STORE_AND_LAN_SYNC)
            startSecretStoreAndLanSync()
        }
        // With self-host sync on, run one sync shortly after startup.
        LaunchedEffect(isBackgroundStartupAllowed) {
            // Its own effect with its own delay, so a slow secret store or LAN start doesn't push
            // this sync back.
            if (!isBackgroundStartupAllowed) return@LaunchedEffect
            delay(MILLIS_TO_WAIT_BEFORE_FIRST_SELF_HOST_SYNC)
            startFirstSelfHostSync()
        }
        // Ask for a newer version well after startup rather than at launch.
        LaunchedEffect(isBackgroundStartupAllowed) {
            // The delay is cancelled with the effect, so if the application leaves composition
            // before 30 s pass, no update check is made.
            if (!isBackgroundStartupAllowed) return@LaunchedEffect
            delay(MILLIS_TO_WAIT_BEFORE_UPDATE_CHECK)
            checkForUpdates()
        }
        // Tell the user if a staged update could not be installed at this launch.
        LaunchedEffect(isBackgroundStartupAllowed) {
            // Both conditions are needed. The effect reruns only on the flag, so the notice
            // appears at most once, right when background startup is allowed.
            if (isBackgroundStartupAllowed && stagedUpdateCouldNotStart) {
                showStagedUpdateFailure()
            }
        }
        // Marks in the startup log when the gate opened, so the gated tasks' log lines can be read
        // against it.
        LaunchedEffect(isBackgroundStartupAllowed) {
            if (isBackgroundStartupAllowed) StartupLog.step("Background startup allowed")
        }

        // False after the window's close button or the tray's close item; the tray's open item sets it again.
        // Sticky-note windows don't depend on this flag, so they stay open when the main window closes.
        var isMainWindowOpen by remember { mutableStateOf(true) }
        // Kept outside the isMainWindowOpen check, so the window's size, position and minimized
        // state survive closing and reopening it.
        // Centred, so on a screen about as high as the window a first start shows its bottom edge (onboarding buttons, the daily undo and redo).
        val mainWindowState = rememberWindowState(position = WindowPosition(Alignment.Center), width = 1200.dp, height = 800.dp)

        // Restarts the stall watchdog only when the window comes back from closed, not when it is
        // only restored from minimized. Clearing isMinimized also restores a window that is open
        // but minimized.
        val showMainWindow = {
            if (!isMainWindowOpen) {
                StartupLog.step("Main window reopened")
                UiThreadStallWatchdog.watchForTheNextFewMinutes()
            }
            isMainWindowOpen = true
            mainWindowState.isMinimized = false
        }
        // Minimized counts as off-screen.
        val isMainWindowOnScreen = isMainWindowOpen && !mainWindowState.isMinimized

        // The effect keeps the lambda from the first composition. That stays valid because it
        // writes through the remembered isMainWindowOpen state and the remembered mainWindowState.
        LaunchedEffect(Unit) {
            showMainWindowWhenRequested(showMainWindow)
        }

        LaunchedEffect(Unit) {
            // Started once for the application's lifetime and given the same reopen action as the
            // tray and the second-launch handler.
            watchMainWindowCloseRequest(showMainWindow)
        }

        // The tray icon only appears once background startup is allowed. It is keyed on the app language so its
        // texts follow a language change. A tray click hides the main window while it is on screen and shows it
        // otherwise.
        if (isBackgroundStartupAllowed) {
            // Inside this key, a language change drops the tray and composes it again, so the menu
            // labels are read again from the string resources.
            key(appliedAppLanguageTag) {
                // The click handler is rebuilt on each recomposition, so it sees the current
                // isMainWindowOnScreen. A minimized window counts as off screen, so a click
                // restores it instead of closing it.
                FendatoSystemTray(
                    "app_icon.png",
                    "Fendato",
                    { if (isMainWindowOnScreen) isMainWindowOpen = false else showMainWindow() },
                    listOf(
                        TrayMenuAction(stringResource(Res.string.desktop_tray_open_fendato)) { showMainWindow() },
                        TrayMenuAction(stringResource(Res.string.desktop_tray_close_window)) { isMainWindowOpen = false },
                        TrayMenuAction(stringResource(Res.string.desktop_tray_quit)) { exitApplication() },
                    ),
                )
            }
        }

        // When a restart has been requested: save pending edits, start the new copy and quit.
        LaunchedEffect(DesktopRestartBus.isRestartRequested) {
            // Runs once at the first composition and again each time
            // DesktopRestartBus.isRestartRequested changes. RestartOnExit gets the application
            // scope, which is what exitApplication belongs to.
            RestartOnExit(this@application).run()
        }

        // Whether FendatoWindowFrame, the custom title bar, is used; decided once so every window agrees.
        val mainSettingsManager = remember { GlobalContext.get().get<SettingsManager>() }
        // Remembered with no key, so changing the setting while the app runs takes effect only at
        // the next launch, and the main window and every sticky window use the same value.
        val isCustomWindowFrame = remember {
            // Both must hold. A desktop without support gets the system frame even with the
            // setting on.
            CustomWindowFrameSupport.isSupportedByDesktop() && mainSettingsManager.isCustomWindowFrameEnabled
        }
        // Whether the custom title bar hides itself.
        val autoHideTitleBar by mainSettingsManager.autoHideTitleBarFlow.collectAsState(initial = true)

        // When the flag turns false, this Window leaves composition and its native window is
        // disposed, but mainWindowState, held above, survives. On reopening, the window's
        // remembers and effects start fresh, so the first-frame, toFront and focus effects run
        // again.
        if (isMainWindowOpen) {
        // Closing only clears the flag and never calls exitApplication, so the app keeps running
        // in the tray. The tray's Quit item is what exits.
        Window(
            onCloseRequest = { isMainWindowOpen = false },
            state = mainWindowState,
            title = "Fendato",
            icon = painterResource("app_icon.png"),
            // With the custom frame the window is undecorated and transparent, and FendatoWindowFrame draws the
            // title bar instead.
            undecorated = isCustomWindowFrame,
            transparent = isCustomWindowFrame,
            // Shortcuts are read before the focused content gets the key event.
            onPreviewKeyEvent = mainSettingsManager::handleDesktopShortcutKeyEvent,
            onKeyEvent = ::handleUnconsumedDesktopKeyEvent,
        ) {
            // A Frame is needed as the owner of the FileDialog and JOptionPane dialogs and for
            // toFront and requestFocus.
            val currentWindow = window as Frame

            // The shared screens take platform-specific file callbacks, so real AWT dialogs are supplied here.
            val imagePickerTitle = stringInAppLanguage(Res.string.desktop_select_image)
            val documentPickerTitle = stringInAppLanguage(Res.string.desktop_select_document)
            val fileNotFoundMessage = stringInAppLanguage(Res.string.desktop_file_not_found_message)
            val fileNotFoundTitle = stringInAppLanguage(Res.string.desktop_file_not_found_title)
            // Scoped to this window's composition, so an error dialog launched from it is
            // cancelled if the window closes first.
            val openFileErrorScope = rememberCoroutineScope()
            val backupOnlyOnAndroidMessage = stringInAppLanguage(Res.string.desktop_backup_only_on_android_message)
            val backupOnlyOnAndroidTitle = stringInAppLanguage(Res.string.desktop_backup_only_on_android_title)

            // Background startup work may begin once this window has drawn its first frame.
            LaunchedEffect(Unit) {
                // withFrameNanos suspends until Compose produces the next frame, so the flag is
                // set only after the window has drawn once.
                withFrameNanos { }
                isBackgroundStartupAllowed = true
            }
            // Composed in every composition of the main window, next to its startup effects.
            SlowFrameReporter.ReportSlowFramesDuringInput()
            LaunchedEffect(Unit) {
                // Separate effects with the key Unit, so raising the window and asking for focus
                // happen once each time the window is composed anew.
                currentWindow.toFront()
            }
            LaunchedEffect(Unit) {
                currentWindow.requestFocus()
            }
            // A clicked reminder brings this window to the front.
            LaunchedEffect(currentWindow) { raiseWindowOnReminderClick(currentWindow) }
            // A second start of the program brings this window to the front.
            LaunchedEffect(currentWindow) { observeShowWindowRequests(currentWindow) }

            // FendatoTheme follows the saved preferences directly, so a settings change redraws the window.
            val settingsManager = remember { GlobalContext.get().get<SettingsManager>() }
            // The initial value is used until the flow emits. valueOf throws on an unknown name,
            // and runCatching turns that into the default. A stored name that is not an enum
            // constant therefore gives FontSizePreference.DEFAULT instead of a crash.
            val fontSizePreferenceName by settingsManager.fontSizePreferenceFlow.collectAsState("DEFAULT")
            val fontSizePreference = runCatching { FontSizePreference.valueOf(fontSizePreferenceName) }
                .getOrDefault(FontSizePreference.DEFAULT)
            val fontStylePreferenceName by settingsManager.fontStylePreferenceFlow.collectAsState("POPPINS")
            val fontStylePreference = runCatching { FontStylePreference.valueOf(fontStylePreferenceName) }
                .getOrDefault(FontStylePreference.POPPINS)
            val timeFormatPreferenceName by settingsManager.timeFormatPreferenceFlow
                .collectAsState(settingsManager.timeFormatPreference)
            val use24HourClock = timeFormatPreferenceNamed(timeFormatPreferenceName)
                .usesTwentyFourHourClock(desktopSystemUsesTwentyFourHourClock())
            val firstDayOfWeekPreferenceName by settingsManager.firstDayOfWeekPreferenceFlow
                .collectAsState(settingsManager.firstDayOfWeekPreference)
            // The system's first day of the week is passed in the same way, for a preference that
            // defers to the system.
            val firstDayOfWeek = firstDayOfWeekPreferenceNamed(firstDayOfWeekPreferenceName)
                .firstDayOfWeek(desktopSystemFirstDayOfWeek())
            val themePreferenceName by settingsManager.themePreferenceFlow.collectAsState("SYSTEM")
            val themePreference = runCatching { ThemePreference.valueOf(themePreferenceName) }
                .getOrDefault(ThemePreference.SYSTEM)
            // On Linux the desktop's own dark setting wins when it can be read; otherwise Compose's system signal is used.
            val linuxSystemIsDark = remember { resolveLinuxSystemIsDark() }
            val systemIsDark = isSystemInDarkTheme()
            // Example: with SYSTEM, a Linux value of true and a Compose signal of false, the theme
            // is dark. With a Linux value of null, it follows the Compose signal. LIGHT and DARK
            // ignore both signals.
            val isDarkTheme = when (themePreference) {
                ThemePreference.SYSTEM -> linuxSystemIsDark ?: systemIsDark
                ThemePreference.LIGHT -> false
                ThemePreference.DARK -> true
            }
            val colorSettings = settingsManager.collectColorThemeSettings()
            // Seeded from the saved value, so the first frame is drawn at the right scale.
            val interfaceScalePercent by settingsManager.interfaceScalePercentFlow
                .collectAsState(settingsManager.interfaceScalePercent)

            // The theme follows the scale of the screen the window is on.
            FollowLiveDisplayScale(mainWindowState) {
            // The arguments are positional, so their order has to match FendatoTheme's parameters.
            // The same order is used in the sticky windows.
            FendatoTheme(
                isDarkTheme,
                fontSizePreference,
                fontStylePreference,
                colorSettings,
                use24HourClock,
                firstDayOfWeek,
                interfaceScalePercent,
            ) {
                // Given the AWT window and called inside FendatoTheme, so it runs with the theme
                // just chosen.
                MatchWindowsTitleBarToAppTheme(currentWindow)
                // Gets the remembered frame decision and the shared window state, and closing
                // through it only clears isMainWindowOpen, the same as the system close button.
                FendatoWindowFrame(
                    mainWindowState, isCustomWindowFrame, "Fendato",
                    autoHideTitleBar = autoHideTitleBar,
                    onClose = { isMainWindowOpen = false },
                ) {
                    // Gets the current language tag, so a language change reaches the whole app
                    // content through this host.
                    LanguageChangeTransitionHost(appliedAppLanguageTag) {
                        // The app always starts at the splash route. Each picker dialog is modal,
                        // so setting isVisible blocks until it closes. On cancel, files is empty
                        // and onPathSelected is not called. Only the first chosen file is used.
                        FendatoApp(
                            Screen.Splash.route,
                            pickImage = { onPathSelected ->
                                val dialog = FileDialog(currentWindow, imagePickerTitle, FileDialog.LOAD)
                                dialog.file = "*.png;*.jpg;*.jpeg;*.webp;*.gif"
                                dialog.isVisible = true
                                dialog.files.firstOrNull()?.let { file -> onPathSelected(file.absolutePath) }
                            },
                            pickDocument = { onPathSelected ->
                                val dialog = FileDialog(currentWindow, documentPickerTitle, FileDialog.LOAD)
                                dialog.isVisible = true
                                dialog.files.firstOrNull()?.let { file -> onPathSelected(file.absolutePath) }
                            },
                            openFile = { path, _ ->
                                try {
                                    val cleanPath = path.removePrefix("file://")
                                    // A bare file name points into the app's media folder.
                                    val originalFile = if (!cleanPath.contains("/") && !cleanPath.contains("\\")) {
                                        File(DesktopAppStorage.mediaDirectory, cleanPath)
                                    } else {
                                        File(cleanPath)
                                    }
                                    // A missing file produces a warning instead of an exception.
                                    // The dialog is queued on the AWT event thread with
                                    // invokeLater.
                                    if (!originalFile.exists()) {
                                        SwingUtilities.invokeLater {
                                            JOptionPane.showMessageDialog(
                                                currentWindow, fileNotFoundMessage, fileNotFoundTitle,
                                                JOptionPane.WARNING_MESSAGE,
                                            )
                                        }
                                    } else {
                                        // Desktop.open uses the system's default program for the
                                        // file, and any exception it throws falls into the catch
                                        // below.
                                        Desktop.getDesktop().open(originalFile)
                                    }
                                } catch (e: Exception) {
                                    // The stack trace goes to standard error, and the exception's
                                    // message is then shown in a dialog launched in this window's
                                    // coroutine scope.
                                    e.printStackTrace()
                                    openFileErrorScope.launch {
                                        JOptionPane.showMessageDialog(currentWindow, e.message)
                                    }
                                }
                            },
                            exportMarkdown = { export ->
                                Thread { handleExportMarkdown(currentWindow, export) }.start()
                            },
                            exportBackup = { choice ->
                                Thread { handleExportBackup(currentWindow, choice) }.start()
                            },
                            onBackupUnavailable = {
                                SwingUtilities.invokeLater {
                                    // Shown instead of running a backup, with information-level
                                    // styling, queued on the AWT event thread.
                                    JOptionPane.showMessageDialog(
                                        currentWindow, backupOnlyOnAndroidMessage, backupOnlyOnAndroidTitle,
                                        JOptionPane.INFORMATION_MESSAGE,
                                    )
                                }
                            },
                            exportPdf = { fileName, title, blocks ->
                                Thread { handleExportPdf(currentWindow, fileName, title, blocks) }.start()
                            },
                        )
                    }
                    // These dialogs and the toast host are composed inside the frame after
                    // FendatoApp, so they are present on every screen of the main window.
                    PlainTextSecretWarningDialog()
                    AppUpdatePromptDialog()
                    SelfHostUpdateRequiredPrompt()
                    DesktopToastHost()
                }
            }
            }
        }
        }

        // Each sticky note is its own independent window, kept only while it is open.
        // `key(id)` keeps one note window's state from bleeding into another.
        StickyNoteWindowBus.openNoteIds.forEach { stickyNoteId ->
            key(stickyNoteId) {
                // Remembered inside key(stickyNoteId), so each note window keeps its own size
                // while it is open. It has no explicit position.
                val stickyState = rememberWindowState(width = 320.dp, height = 360.dp)
                // Closing removes the id from StickyNoteWindowBus, the loop above stops producing
                // this window, and it leaves composition along with its state. Unlike the main
                // window, no onKeyEvent handler is given.
                Window(
                    onCloseRequest = { StickyNoteWindowBus.close(stickyNoteId) },
                    state = stickyState,
                    title = stringInAppLanguage(Res.string.desktop_sticky_note),
                    icon = painterResource("app_icon.png"),
                    // Same custom frame decision as the main window.
                    undecorated = isCustomWindowFrame,
                    transparent = isCustomWindowFrame,
                    onPreviewKeyEvent = mainSettingsManager::handleDesktopShortcutKeyEvent,
                ) {
                    // A language change rebuilds the whole content of the sticky window, including
                    // its remembers, so the note kind is loaded again and every text is read
                    // again.
                    key(appliedAppLanguageTag) {
                        // The same settings resolution as in the main window, so a sticky window
                        // always matches the main window's theme, fonts, clock, week start and
                        // scale.
                        val settingsManager = remember { GlobalContext.get().get<SettingsManager>() }
                        val fontSizePreferenceName by settingsManager.fontSizePreferenceFlow.collectAsState("DEFAULT")
                        val fontSizePreference = runCatching { FontSizePreference.valueOf(fontSizePreferenceName) }
                            .getOrDefault(FontSizePreference.DEFAULT)
                        val fontStylePreferenceName by settingsManager.fontStylePreferenceFlow.collectAsState("POPPINS")
                        val fontStylePreference = runCatching { FontStylePreference.valueOf(fontStylePreferenceName) }
                            .getOrDefault(FontStylePreference.POPPINS)
                        val timeFormatPreferenceName by settingsManager.timeFormatPreferenceFlow
                            .collectAsState(settingsManager.timeFormatPreference)
                        val use24HourClock = timeFormatPreferenceNamed(timeFormatPreferenceName)
                            .usesTwentyFourHourClock(desktopSystemUsesTwentyFourHourClock())
                        val firstDayOfWeekPreferenceName by settingsManager.firstDayOfWeekPreferenceFlow
                            .collectAsState(settingsManager.firstDayOfWeekPreference)
                        val firstDayOfWeek = firstDayOfWeekPreferenceNamed(firstDayOfWeekPreferenceName)
                            .firstDayOfWeek(desktopSystemFirstDayOfWeek())
                        val themePreferenceName by settingsManager.themePreferenceFlow.collectAsState("SYSTEM")
                        val themePreference = runCatching { ThemePreference.valueOf(themePreferenceName) }
                            .getOrDefault(ThemePreference.SYSTEM)
                        // Read once per composition of this keyed block, so a language change also
                        // reads the Linux dark setting again.
                        val linuxSystemIsDark = remember { resolveLinuxSystemIsDark() }
                        val systemIsDark = isSystemInDarkTheme()
                        val isDarkTheme = when (themePreference) {
                            ThemePreference.SYSTEM -> linuxSystemIsDark ?: systemIsDark
                            ThemePreference.LIGHT -> false
                            ThemePreference.DARK -> true
                        }
                        val colorSettings = settingsManager.collectColorThemeSettings()
                        val interfaceScalePercent by settingsManager.interfaceScalePercentFlow
                            .collectAsState(settingsManager.interfaceScalePercent)

                        // Used as the owner of this window's dialogs, so they appear over the
                        // sticky window and not over the main window.
                        val stickyWindow = window as Frame
                        // Same dialog callbacks as the main window.
                        val imagePickerTitle = stringResource(Res.string.desktop_select_image)
                        val documentPickerTitle = stringResource(Res.string.desktop_select_document)
                        val fileNotFoundMessage = stringResource(Res.string.desktop_file_not_found_message)
                        val fileNotFoundTitle = stringResource(Res.string.desktop_file_not_found_title)
                        val openFileErrorScope = rememberCoroutineScope()

                        // The theme follows the scale of the screen the sticky window is on.
                        FollowLiveDisplayScale(stickyState) {
                        FendatoTheme(
                            isDarkTheme,
                            fontSizePreference,
                            fontStylePreference,
                            colorSettings,
                            use24HourClock,
                            firstDayOfWeek,
                            interfaceScalePercent,
                        ) {
                            MatchWindowsTitleBarToAppTheme(stickyWindow)
                            FendatoWindowFrame(
                                stickyState, isCustomWindowFrame, stringResource(Res.string.desktop_sticky_note),
                                contentSize = WindowFrameSize.Compact,
                                autoHideTitleBar = autoHideTitleBar,
                                onClose = { StickyNoteWindowBus.close(stickyNoteId) },
                            ) {
                                // Starts as null and is filled in once the note has loaded. A note
                                // that is not found opens as a plain note.
                                val stickyNoteKind by produceState<NoteKind?>(initialValue = null, stickyNoteId) {
                                    loadStickyNoteKind(stickyNoteId)
                                }

                                // Typed explicitly so that the same function value can be passed
                                // both to LocalImagePicker and to NoteScreen's pickImage.
                                val pickStickyImage: ((String) -> Unit) -> Unit = { onPathSelected ->
                                    val dialog = FileDialog(stickyWindow, imagePickerTitle, FileDialog.LOAD)
                                    dialog.file = "*.png;*.jpg;*.jpeg;*.webp;*.gif"
                                    dialog.isVisible = true
                                    dialog.files.firstOrNull()?.let { file -> onPathSelected(file.absolutePath) }
                                }

                                // Content below this provider that reads LocalImagePicker gets the
                                // picker whose dialogs belong to this sticky window.
                                CompositionLocalProvider(LocalImagePicker provides pickStickyImage) {
                                    // DATABASE and PERSON notes open in the note screen too.
                                    when (stickyNoteKind) {
                                        // The canvas gets only the id and the sticky flag. The
                                        // file and export callbacks are passed only to the note
                                        // branch.
                                        NoteKind.CANVAS -> CanvasScreen(
                                            stickyNoteId,
                                            isStickyNote = true,
                                        )
                                        // A sticky window has no navigation stack, so back
                                        // navigation does nothing and the back button is hidden.
                                        // Backup export and onBackupUnavailable are not passed
                                        // here, unlike in the main window.
                                        NoteKind.NOTE, NoteKind.DATABASE, NoteKind.PERSON -> NoteScreen(
                                            noteId = stickyNoteId,
                                            onNavigateBack = {},
                                            pickImage = pickStickyImage,
                                            pickDocument = { onPathSelected ->
                                                val dialog = FileDialog(stickyWindow, documentPickerTitle, FileDialog.LOAD)
                                                dialog.isVisible = true
                                                dialog.files.firstOrNull()?.let { file -> onPathSelected(file.absolutePath) }
                                            },
                                            openFile = { path, _ ->
                                                try {
                                                    val cleanPath = path.removePrefix("file://")
                                                    // A bare file name points into the app's media folder.
                                                    val originalFile =
                                                        if (!cleanPath.contains("/") && !cleanPath.contains("\\")) {
                                                            File(DesktopAppStorage.mediaDirectory, cleanPath)
                                                        } else {
                                                            File(cleanPath)
                                                        }
                                                    // The warning dialog is owned by the sticky window
                                                    // and queued on the AWT event thread.
                                                    if (!originalFile.exists()) {
                                                        SwingUtilities.invokeLater {
                                                            JOptionPane.showMessageDialog(
                                                                stickyWindow, fileNotFoundMessage, fileNotFoundTitle,
                                                                JOptionPane.WARNING_MESSAGE,
                                                            )
                                                        }
                                                    } else {
                                                        // Opens the file with the system's default program.
                                                        // A failure is caught below.
                                                        Desktop.getDesktop().open(originalFile)
                                                    }
                                                } catch (e: Exception) {
                                                    // The stack trace goes to standard error, and the
                                                    // message is shown in a dialog owned by the sticky
                                                    // window. The dialog is launched in the sticky
                                                    // window's own scope and cancelled with it.
                                                    e.printStackTrace()
                                                    openFileErrorScope.launch {
                                                        JOptionPane.showMessageDialog(stickyWindow, e.message)
                                                    }
                                                }
                                            },
                                            showBackButton = false,
                                            isStickyNote = true,
                                            exportMarkdown = { export ->
                                                Thread { handleExportMarkdown(stickyWindow, export) }.start()
                                            },
                                            exportPdf = { fileName, title, blocks ->
                                                Thread { handleExportPdf(stickyWindow, fileName, title, blocks) }.start()
                                            },
                                        )
                                        null -> Unit // Still loading the kind; draw nothing yet.
                                    }
                                }
                            }
                        }
                        }
                    }
                }
            }
        }
    }
}
