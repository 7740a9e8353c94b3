/*
 * Builds the Compose content of the kiosk window: a black row whose left part shows either the
 * engine's start-up status or the embedded browser on the display page, and whose right part,
 * while open, is a 380dp manager column. The backend override decides the page URL; a change
 * re-points the bridge and the outage probe, and the browser is then recreated for the new URL.
 * Ctrl+Shift+M reaches the overlay toggle by two paths, an AWT key dispatcher and a CEF keyboard
 * handler. The overlay writes the shared screen key and override state that the caller passes in,
 * saving each through its store first.
 */
package io.pelvenor.display.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.SwingPanel
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState
import dev.datlag.kcef.KCEF
import dev.datlag.kcef.KCEFBrowser
import dev.datlag.kcef.KCEFClient
import io.pelvenor.host.desktop.FileScreenKeyStore
import io.pelvenor.host.desktop.OutageProbe
import io.pelvenor.host.desktop.ScreenPlacement
import io.pelvenor.host.desktop.compose.KcefInitState
import io.pelvenor.host.desktop.updater.Updater
import io.pelvenor.host.desktop.updater.UpdaterState
import java.awt.KeyEventDispatcher
import java.awt.KeyboardFocusManager
import java.awt.event.KeyEvent
import org.cef.browser.CefBrowser
import org.cef.browser.CefRendering
import org.cef.handler.CefKeyboardHandler
import org.cef.handler.CefKeyboardHandlerAdapter
import org.cef.misc.EventFlags
import org.slf4j.LoggerFactory

private val log = LoggerFactory.getLogger("io.pelvenor.display.desktop.MainWindowContent")

/**
 * The kiosk window: the display page in the browser once the engine is ready, the engine's state
 * until then. Ctrl+Shift+M opens the manager overlay beside it (screen choice, backend override,
 * outage state, updates); the browser is a native panel, so the overlay takes its own column.
 */
@Composable
fun FrameWindowScope.MainWindowContent(
    windowState: WindowState,
    kcefState: State<KcefInitState>,
    overlayOpen: MutableState<Boolean>,
    selectedScreenKey: MutableState<String?>,
    store: FileScreenKeyStore,
    outageProbe: OutageProbe,
    backendOverride: MutableState<String?>,
    backendOverrideStore: BackendOverrideStore,
    bridge: PelvenorNativeBridge,
    placeholderAssetsUrl: String,
    updater: Updater,
    updateState: UpdaterState,
    onInstallUpdate: (UpdaterState.Available) -> Unit,
    onCheckForUpdate: () -> Unit,
    onRetryDownload: () -> Unit,
) {
    // With no override the page is the placeholder assets URL; any non-null override, even an
    // empty string, is used as the page URL as it stands.
    val override = backendOverride.value
    val pageUrl = override ?: placeholderAssetsUrl
    // The override moves the bridge and the probe to its backend before the page is (re)loaded.
    LaunchedEffect(override) {
        bridge.applyOverride(override)
        // Read only after applyOverride, so the probe gets the origin of the new backend, not the
        // previous one.
        outageProbe.origin = bridge.backendConfig.apiOrigin
        outageProbe.probeNow()
    }
    val kiosk by bridge.kioskMode.collectAsState()
    // kioskMode starts false and turns true once the page calls setKioskMode; from then on the
    // window stays on top.
    LaunchedEffect(kiosk) { window.isAlwaysOnTop = kiosk }

    // Shared by the AWT dispatcher and the browser's keyboard handler, so both paths flip the same
    // overlay state.
    val toggleOverlay = { overlayOpen.value = !overlayOpen.value }
    // Keyed on Unit, the dispatcher is added once and removed when this content leaves
    // composition, so recomposition never stacks dispatchers; the captured toggle stays valid
    // because overlayOpen is the same state object.
    DisposableEffect(Unit) {
        val dispatcher = KeyEventDispatcher { e ->
            val hit = e.id == KeyEvent.KEY_PRESSED && e.keyCode == KeyEvent.VK_M && e.isControlDown && e.isShiftDown
            if (hit) toggleOverlay()
            // True consumes the event so no focused component also gets the M; matching only
            // KEY_PRESSED lets the typed and released events of the same press pass without
            // toggling again.
            hit
        }
        val focus = KeyboardFocusManager.getCurrentKeyboardFocusManager()
        focus.addKeyEventDispatcher(dispatcher)
        onDispose { focus.removeKeyEventDispatcher(dispatcher) }
    }

    Row(Modifier.fillMaxSize().background(Color.Black)) {
        // weight(1f) gives the browser all the width left after the overlay column.
        Box(Modifier.weight(1f).fillMaxHeight(), contentAlignment = Alignment.Center) {
            when (val state = kcefState.value) {
                // The browser is created only once the engine reports Ready; every other state,
                // Failed included, shows its status text.
                KcefInitState.Ready -> DisplayBrowser(pageUrl, bridge, toggleOverlay)
                else -> Text(engineStatusText(state), color = textMuted, fontSize = 18.sp)
            }
        }
        if (overlayOpen.value) {
            // Collected only while the overlay is open.
            val outage by outageProbe.outage.collectAsState()
            // onOverride reads the value back from the store instead of using url, so the state
            // holds whatever the store kept.
            ManagerOverlay(
                windowState = windowState,
                selectedScreenKey = selectedScreenKey,
                store = store,
                override = override,
                onOverride = { url ->
                    backendOverrideStore.save(url)
                    backendOverride.value = backendOverrideStore.load()
                },
                apiOrigin = bridge.backendConfig.apiOrigin,
                outage = outage,
                updater = updater,
                updateState = updateState,
                onInstallUpdate = onInstallUpdate,
                onCheckForUpdate = onCheckForUpdate,
                onRetryDownload = onRetryDownload,
                onClose = { overlayOpen.value = false },
            )
        }
    }
}

/**
 * Downloading shows whole percent, truncated: progress 42.7 reads "42%".
 */
internal fun engineStatusText(state: KcefInitState): String = when (state) {
    KcefInitState.Initializing -> "Starting the display engine…"
    is KcefInitState.Downloading -> "Downloading the display engine… ${state.progress.toInt()}%"
    KcefInitState.Ready -> "Display engine ready"
    is KcefInitState.Failed -> "Display engine failed: ${state.message}"
}

@Composable
private fun DisplayBrowser(pageUrl: String, bridge: PelvenorNativeBridge, onToggleOverlay: () -> Unit) {
    // remember(pageUrl) builds a new browser whenever the URL changes, and a null result is
    // remembered too, so a failed creation is not retried until the URL changes.
    val browser = remember(pageUrl) { createDisplayBrowser(pageUrl, bridge, onToggleOverlay) }
    // Keyed on the browser, so the old browser and its client are disposed when a new one replaces
    // it or the content leaves composition; the browser goes before its client.
    DisposableEffect(browser) {
        onDispose {
            browser?.dispose()
            browser?.client?.dispose()
        }
    }
    if (browser == null) {
        Text("The display engine could not open $pageUrl", color = textMuted, fontSize = 18.sp)
    } else {
        // The factory runs when the panel is created and embeds the browser's AWT component.
        SwingPanel(background = Color.Black, factory = { browser.uiComponent }, modifier = Modifier.fillMaxSize())
    }
}

/** A browser on [pageUrl] with the bridge and the overlay key; null when no client can be made. */
private fun createDisplayBrowser(pageUrl: String, bridge: PelvenorNativeBridge, onToggleOverlay: () -> Unit): KCEFBrowser? =
    runCatching {
        // Prefers a JBR client wrapped in KCEFClient, else KCEF's blocking factory; when both give
        // null, return leaves createDisplayBrowser with null, since runCatching is inline.
        val client = newJbrCefClientOrNull()?.let(::KCEFClient) ?: KCEF.newClientOrNullBlocking() ?: return null
        // The router is what lets the page's window.cefQuery calls reach bridge.handle.
        client.addMessageRouter(bridge.messageRouter())
        // The native browser window keeps key events from AWT, so the overlay key is caught here too.
        client.addKeyboardHandler(object : CefKeyboardHandlerAdapter() {
            override fun onKeyEvent(browser: CefBrowser?, event: CefKeyboardHandler.CefKeyEvent?): Boolean {
                // No event or no modifiers means the key is not handled.
                val mods = event?.modifiers ?: return false
                // RAWKEYDOWN only, so a press toggles once; windows_key_code is compared with
                // AWT's VK_M constant.
                val hit = event.type == CefKeyboardHandler.CefKeyEvent.EventType.KEYEVENT_RAWKEYDOWN &&
                    event.windows_key_code == KeyEvent.VK_M &&
                    mods and EventFlags.EVENTFLAG_CONTROL_DOWN != 0 && mods and EventFlags.EVENTFLAG_SHIFT_DOWN != 0
                // CEF calls this off the Swing event thread, so the toggle is posted there to
                // change overlay state on the UI thread.
                if (hit) javax.swing.SwingUtilities.invokeLater(onToggleOverlay)
                return hit
            }
        })
        // DEFAULT rendering gives a native windowed browser, which is why key events go to it and
        // not AWT; the last argument turns transparency off.
        client.createBrowser(pageUrl, CefRendering.DEFAULT, false)
    }.onFailure { log.error("could not create the display browser", it) }.getOrNull()

@Composable
private fun ManagerOverlay(
    windowState: WindowState,
    selectedScreenKey: MutableState<String?>,
    store: FileScreenKeyStore,
    override: String?,
    onOverride: (String?) -> Unit,
    apiOrigin: String,
    outage: String?,
    updater: Updater,
    updateState: UpdaterState,
    onInstallUpdate: (UpdaterState.Available) -> Unit,
    onCheckForUpdate: () -> Unit,
    onRetryDownload: () -> Unit,
    onClose: () -> Unit,
) {
    Column(
        Modifier.width(380.dp).fillMaxHeight().background(panelBg).verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Manager", color = textColor, fontSize = 18.sp, fontWeight = FontWeight.SemiBold, modifier = Modifier.weight(1f))
            OutlinedButton(onClick = onClose) { Text("Close", color = textColor, fontSize = 12.sp) }
        }

        SectionTitle("Screen")
        // Remembered with no key, the list is read once per overlay opening, so a screen attached
        // later appears only after reopening; any error gives an empty list.
        val screens = remember { runCatching { ScreenPlacement.screens() }.getOrDefault(emptyList()) }
        // The screen the window is on: the stored one, or the first when it is no longer attached.
        val current = screens.takeIf { it.isNotEmpty() }?.let { ScreenPlacement.resolve(selectedScreenKey.value, it).key }
        screens.forEach { screen ->
            val b = screen.config.bounds
            // A 1920×1080 screen at the desktop origin reads as its key followed by "1920×1080 at
            // 0,0".
            val label = "${screen.key}  ${b.width}×${b.height} at ${b.x},${b.y}"
            // The current screen is drawn filled and its click does nothing; any other screen's
            // key is saved and then set as the selection.
            if (screen.key == current) {
                Button(onClick = {}, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = accent)) {
                    Text(label, fontSize = 12.sp)
                }
            } else {
                OutlinedButton(
                    onClick = {
                        store.save(screen.key)
                        selectedScreenKey.value = screen.key
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(label, color = textColor, fontSize = 12.sp) }
            }
        }
        // Window size in dp, truncated to whole numbers.
        Text("Window ${windowState.size.width.value.toInt()}×${windowState.size.height.value.toInt()}", color = textMuted, fontSize = 11.sp)

        SectionTitle("Backend")
        // Keyed on override, so applying or resetting refills the field with the stored value, and
        // unapplied typing is lost.
        val draft = remember(override) { mutableStateOf(override.orEmpty()) }
        OutlinedTextField(
            value = draft.value,
            onValueChange = { draft.value = it },
            singleLine = true,
            textStyle = TextStyle(color = textColor, fontSize = 13.sp),
            label = { Text("Override URL (empty: vendor cloud)", fontSize = 11.sp) },
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Apply passes the text as typed, empty string included; Use default passes null.
            Button(onClick = { onOverride(draft.value) }, colors = ButtonDefaults.buttonColors(containerColor = accent)) {
                Text("Apply", fontSize = 12.sp)
            }
            OutlinedButton(onClick = { onOverride(null) }) { Text("Use default", color = textColor, fontSize = 12.sp) }
        }
        Text("API: $apiOrigin", color = textMuted, fontSize = 11.sp)
        // outage is null both after a successful probe and before any probe has finished, so
        // "reachable" also shows before the first check.
        if (outage == null) {
            Text("API reachable", color = accent, fontSize = 13.sp)
        } else {
            Text("Outage: $outage", color = danger, fontSize = 13.sp)
        }

        SectionTitle("Updates")
        // Only these three states get the manual check button; the else branch below can only be
        // Idle.
        if (updateState is UpdaterState.Idle || updateState is UpdaterState.Checking || updateState is UpdaterState.UpToDate) {
            Text(
                when (updateState) {
                    UpdaterState.Checking -> "Checking for updates…"
                    UpdaterState.UpToDate -> "Up to date"
                    else -> "No update check yet"
                },
                color = textMuted, fontSize = 12.sp,
            )
            OutlinedButton(onClick = onCheckForUpdate) { Text("Check for updates", color = textColor, fontSize = 12.sp) }
        }
        // The banner is given every state and decides what, if anything, to show; skipping a
        // version goes straight to the updater.
        DisplayUpdateBanner(
            state = updateState,
            onDownload = onInstallUpdate,
            onSkip = { version -> updater.skip(version) },
            onOpenReleasePage = ::openInBrowser,
            onCheckForUpdate = onCheckForUpdate,
            onRetryDownload = onRetryDownload,
        )
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, color = textColor, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
}

/**
 * Colours are ARGB longs; the leading FF makes each fully opaque.
 */
private val panelBg = Color(0xFF1E1E1E)
private val accent = Color(0xFF4CAF50)
private val danger = Color(0xFFF44336)
private val textColor = Color(0xFFE0E0E0)
private val textMuted = Color(0xFF9E9E9E)
