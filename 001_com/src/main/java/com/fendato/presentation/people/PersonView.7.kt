package com.fendato.presentation.people

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import com.fendato.presentation.shared.components.FendatoBlur
import com.fendato.presentation.shared.components.TopBarIconButton
import dev.chrisbanes.haze.HazeState
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.people_more

/**
 * Every button built by PersonTopBarButton uses this size.
 */
private val TopBarButtonSize: Dp = 44.dp

/**
 * One of the round icon-only top bar buttons. Wraps the shared [TopBarIconButton] with a transparent
 * container and the primary colour for the icon, blurred against [hazeState].
 */
@Composable
private fun PersonTopBarButton(
    icon: DrawableResource,
    description: String,
    hazeState: HazeState,
    onClick: () -> Unit,
) {
    // The test tag reuses the localized description, so tests that find this button by tag must
    // use the string for the current locale.
    TopBarIconButton(
        painter = painterResource(icon),
        contentDescription = description,
        containerColor = Color.Transparent,
        iconColor = MaterialTheme.colorScheme.primary,
        hazeState = hazeState,
        blurLevel = FendatoBlur.regular,
        size = TopBarButtonSize,
        testTag = description,
        onClick = onClick,
    )
}

/**
 * The "more" (⋯) button. Pressing it opens the person's actions menu; the menu offers no map entry.
 */
@Composable
private fun PersonMoreButton(page: PersonPage, hazeState: HazeState) {
    // remember keeps the flag across recompositions but not across configuration changes, so an
    // open menu closes then.
    var showMenu by remember { mutableStateOf(false) }
    Box {
        PersonTopBarButton(
            icon = Res.drawable.ellipsis,
            description = stringResource(Res.string.people_more),
            hazeState = hazeState,
            onClick = { showMenu = true },
        )
        // The menu closes only through onDismiss; picking Edit sets the page's icon-picker flag
        // rather than opening an editor here.
        PersonActionsMenu(
            expanded = showMenu,
            coverButtonName = shownPersonName(page.savedName),
            onOpenMap = null,
            onDismiss = { showMenu = false },
            onChangePhoto = page.onChangePhoto,
            onRemovePhoto = page.onRemovePhoto,
            onMoveToTrash = page.onMoveToTrash,
            onEdit = { page.onShowsIconPickerChange(true) },
        )
    }
}

/** The metadata line under the name — upcoming / past events. */
@Composable
private fun PersonMetaLine(page: PersonPage, modifier: Modifier) {
    // When events is null or a list is empty, that slot gets null; only the first upcoming and
    // first past events reach the line.
    val meta =
        personMetaLine(
            upcoming = page.events?.upcoming?.firstOrNull(),
            past = page.events?.past?.firstOrNull(),
            today = page.today,
        )
    Text(
        text = meta,
        style = MaterialTheme.typography.labelSmall,
        color = secondaryTextColor(),
        modifier = modifier,
    )
}
