package com.fendato.presentation.settings

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.presentation.shared.components.FendatoTopHeaderBar
import com.fendato.presentation.shared.components.topHeaderBarPadding
import com.fendato.presentation.shared.editor.toolbar.KeyboardToolbarItem
import com.fendato.presentation.shared.editor.toolbar.keyboardToolbarItemsFrom
import com.fendato.presentation.shared.editor.toolbar.keyboardToolbarSavedValueOf
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_back
import fendato.shared.generated.resources.settings_keyboard_toolbar
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject

private val ToolbarEntryRowHeight = 52.dp
private val DragHandleWidth = 48.dp
private val ToolbarEntryShape = RoundedCornerShape(12.dp)
private val AutoScrollEdgeHeight = 72.dp
private val AutoScrollStep = 9.dp
private val RowSettleAnimationSpec: SpringSpec<Float> = spring<Float>(
    dampingRatio = Spring.DampingRatioNoBouncy,
    stiffness = Spring.StiffnessMediumLow,
)

@Composable
fun KeyboardToolbarSettingsScreen(
    onNavigateBack: () -> Unit,
    settingsManager: SettingsManager = koinInject(),
) {
    val hazeState = remember { HazeState() }
    val density = LocalDensity.current
    // Stays 0 until the header is first measured, so the first frame pads the list top by only
    // 8.dp.
    var topBarHeightPx by remember { mutableFloatStateOf(0f) }
    val topBarHeightDp = with(density) { topBarHeightPx.toDp() }
    val listState = rememberLazyListState()
    // Stays Rect.Zero until the list's first layout pass reports its window bounds.
    var listBoundsInWindow by remember { mutableStateOf(Rect.Zero) }
    // Entries carry their own id because DIVIDER can appear several times, so the item alone
    // cannot identify a row. Settings are read once; later changes to the stored value are not
    // picked up here.
    val toolbarEntries = remember {
        keyboardToolbarItemsFrom(settingsManager.keyboardToolbarItems)
            .mapIndexed { index, item -> ToolbarEntry(index, item) }
            .toMutableStateList()
    }
    // Initial entries took ids 0 until size - 1 from mapIndexed, so new entries start here to keep
    // ids unique; five saved items give ids 0 to 4 and the next id is 5.
    var nextEntryId by remember { mutableIntStateOf(toolbarEntries.size) }
    // Dividers can be added any number of times; other items only while not yet in the toolbar.
    val availableItems = KeyboardToolbarItem.entries.filter { item ->
        item == KeyboardToolbarItem.DIVIDER || toolbarEntries.none { entry -> entry.item == item }
    }
    // The lambda reads toolbarEntries when it is called, so it always saves the current order,
    // while its identity stays stable until settingsManager changes.
    val saveToolbarEntries = remember(settingsManager) {
        {
            settingsManager.saveKeyboardToolbarItems(
                keyboardToolbarSavedValueOf(toolbarEntries.map { entry -> entry.item })
            )
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
    ) {
        // The list is the haze source that the header, sharing hazeState, blurs as content scrolls
        // beneath it.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { coordinates ->
                    listBoundsInWindow = coordinates.boundsInWindow()
                }
                .hazeSource(state = hazeState)
                .background(MaterialTheme.colorScheme.background),
            state = listState,
            contentPadding = PaddingValues(
                top = topBarHeightDp + 8.dp,
                bottom = 48.dp,
            ),
        ) {
            // The current entries, the list's window bounds and the header height are passed in
            // together with the id counter and its setter.
            toolbarEntryListItems(
                toolbarEntries = toolbarEntries,
                listState = listState,
                saveToolbarEntries = saveToolbarEntries,
                listBoundsInWindow = listBoundsInWindow,
                topBarHeightPx = topBarHeightPx,
                availableItems = availableItems,
                nextEntryId = nextEntryId,
                settingsManager = settingsManager,
                updateNextEntryId = { nextEntryId = it },
            )
        }

        // Header drawn above the list; its measured height feeds the list's top padding.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .zIndex(10f)
                .onGloballyPositioned { coordinates ->
                    topBarHeightPx = coordinates.size.height.toFloat()
                },
        ) {
            FendatoTopHeaderBar(
                title = stringResource(Res.string.settings_keyboard_toolbar),
                hazeState = hazeState,
                onNavigateBack = onNavigateBack,
                backLabel = stringResource(Res.string.common_back),
                contentPadding = topHeaderBarPadding(horizontalPadding = 16.dp),
            )
        }
    }
}
