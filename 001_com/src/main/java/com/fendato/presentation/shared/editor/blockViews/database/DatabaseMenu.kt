package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.layout
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.check
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.chevron_right
import fendato.shared.generated.resources.common_back
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

private val DatabaseMenuMinWidth = 240.dp
private val DatabaseMenuMaxWidth = 300.dp
private val DatabaseMenuShape = RoundedCornerShape(18.dp)
private val DatabaseMenuHorizontalPadding = 6.dp
private val DatabaseMenuOptionShape = RoundedCornerShape(10.dp)
private val DatabaseMenuOptionMinHeight = 32.dp
private val DatabaseMenuIconSize = 16.dp
private val DatabaseMenuIconGap = 10.dp

/** Horizontal inset of custom rows (editors, buttons, fields) inside a database menu page. */
internal val databaseMenuRowInset = 8.dp

/** Horizontal inset where option text starts, shared by section labels, messages and dividers. */
internal val databaseMenuTextInset = 10.dp

/**
 * The pages opened on top of a database menu's first page, last one shown. Opening a layer pushes
 * its page; closing a page also closes every page opened from it.
 */
internal class DatabaseMenuPages {
    val open = mutableStateListOf<DatabaseMenuPage>()

    fun push(page: DatabaseMenuPage) {
        if (page !in open) open.add(page)
    }

    fun closeFrom(page: DatabaseMenuPage) {
        val index = open.indexOf(page)
        if (index < 0) return
        while (open.size > index) open.removeAt(open.lastIndex)
    }
}

/**
 * One layer's page. Title and content are the layer's latest arguments, so an open page follows
 * the block as it changes.
 */
internal class DatabaseMenuPage(
    val title: State<String>,
    val content: State<@Composable ColumnScope.(closeLayerAnd: (() -> Unit) -> Unit) -> Unit>,
)

private val LocalDatabaseMenuPages = staticCompositionLocalOf<DatabaseMenuPages> {
    error("DatabaseMenuLayer is used outside a DatabaseMenu")
}

// True while composing a layer's trigger, so an option there draws the chevron that marks a page.
private val LocalShowsPageChevron = compositionLocalOf { false }

// A page kept composed under the one shown: it still follows the block, but takes no space and is
// neither drawn nor clickable.
private val HiddenPage = Modifier.layout { _, _ -> layout(0, 0) {} }

/**
 * A database block's popup menu. [content] is its first page and gets `closeAnd`, which dismisses
 * the menu and then runs the given action. Layers inside open further pages over it, each with a
 * back row; the menu starts again from its first page each time it opens.
 *
 * [title] names the popup for accessibility. [searchable] marks a menu holding its own search
 * field; the desktop popup takes keyboard focus already, so it needs nothing more.
 */
@Composable
fun DatabaseMenu(
    expanded: Boolean,
    title: String = "",
    onDismiss: () -> Unit,
    searchable: Boolean = false,
    content: @Composable ColumnScope.(closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = Modifier
            .widthIn(min = DatabaseMenuMinWidth, max = DatabaseMenuMaxWidth)
            .semantics { paneTitle = title }
            .padding(horizontal = DatabaseMenuHorizontalPadding),
        shape = DatabaseMenuShape,
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        // Remembered inside the popup, so a reopened menu has no pages left open.
        val pages = remember { DatabaseMenuPages() }
        val closeAnd: (() -> Unit) -> Unit = { action ->
            onDismiss()
            action()
        }
        CompositionLocalProvider(LocalDatabaseMenuPages provides pages) {
            // Every open page stays composed, so a layer's trigger, and with it its page's latest
            // content, is still there while a page above it is shown.
            Column(if (pages.open.isEmpty()) Modifier.fillMaxWidth() else HiddenPage) {
                content(closeAnd)
            }
            pages.open.forEach { page ->
                key(page) {
                    val closeLayerAnd: (() -> Unit) -> Unit = remember(page) {
                        { action ->
                            pages.closeFrom(page)
                            action()
                        }
                    }
                    Column(if (page == pages.open.last()) Modifier.fillMaxWidth() else HiddenPage) {
                        DatabaseMenuPageHeader(page.title.value, onBack = { pages.closeFrom(page) })
                        page.content.value(this, closeLayerAnd)
                    }
                }
            }
        }
    }
}

/**
 * An entry of a database menu that opens a page of its own. [triggerContent] draws the entry and
 * gets `openLayer`; by default it is an option with [title] and [icon]. [content] is the page and
 * gets `closeLayerAnd`, which goes back to the page this entry is on and then runs the given
 * action; nested calls close one page after another. [showChevron] marks an option trigger with
 * a chevron.
 *
 * [fullWidth] tells a full-width menu row from an inline button, and [searchable] a page holding
 * its own search field; in the desktop popup both lay out the same.
 */
@Composable
fun DatabaseMenuLayer(
    title: String,
    icon: (@Composable () -> Unit)? = null,
    showChevron: Boolean = true,
    fullWidth: Boolean = true,
    searchable: Boolean = false,
    triggerContent: @Composable (openLayer: () -> Unit) -> Unit = { openLayer ->
        DatabaseMenuOption(title = title, onClick = openLayer, icon = icon)
    },
    content: @Composable ColumnScope.(closeLayerAnd: (() -> Unit) -> Unit) -> Unit,
) {
    val pages = LocalDatabaseMenuPages.current
    val latestTitle = rememberUpdatedState(title)
    val latestContent = rememberUpdatedState(content)
    val page = remember(pages) { DatabaseMenuPage(latestTitle, latestContent) }
    // An entry that leaves the menu takes its page, and the pages opened from it, along.
    DisposableEffect(pages, page) {
        onDispose { pages.closeFrom(page) }
    }
    val openLayer = remember(pages, page) { { pages.push(page) } }
    CompositionLocalProvider(LocalShowsPageChevron provides showChevron) {
        triggerContent(openLayer)
    }
}

@Composable
private fun DatabaseMenuPageHeader(title: String, onBack: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = DatabaseMenuOptionMinHeight)
            .clip(DatabaseMenuOptionShape)
            .clickable(onClick = onBack)
            .padding(horizontal = databaseMenuTextInset, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(Res.drawable.chevron_left),
            contentDescription = stringResource(Res.string.common_back),
            modifier = Modifier.size(DatabaseMenuIconSize),
            tint = MaterialTheme.colorScheme.outline,
        )
        Spacer(Modifier.width(DatabaseMenuIconGap))
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
    DatabaseMenuSectionDivider()
}

/**
 * One row of a database menu. [selected] null shows no selection state; true adds a check mark.
 * [color] tints the title and, through the content color, the icon (a destructive option passes
 * the error color).
 */
@Composable
fun DatabaseMenuOption(
    title: String,
    onClick: () -> Unit,
    selected: Boolean? = null,
    icon: (@Composable () -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
    color: Color? = null,
) {
    val showsChevron = LocalShowsPageChevron.current
    CompositionLocalProvider(LocalContentColor provides (color ?: MaterialTheme.colorScheme.onSurface)) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = DatabaseMenuOptionMinHeight)
                .clip(DatabaseMenuOptionShape)
                .clickable(onClick = onClick)
                .padding(horizontal = databaseMenuTextInset, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Icons of any size are fitted into the same square, so titles line up.
            if (icon != null) {
                Box(Modifier.size(DatabaseMenuIconSize), contentAlignment = Alignment.Center) { icon() }
                Spacer(Modifier.width(DatabaseMenuIconGap))
            }
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = LocalContentColor.current,
                style = MaterialTheme.typography.bodyLarge,
            )
            if (trailing != null) {
                Spacer(Modifier.width(8.dp))
                trailing()
            }
            if (selected == true) {
                Spacer(Modifier.width(8.dp))
                Icon(
                    painter = painterResource(Res.drawable.check),
                    contentDescription = null,
                    modifier = Modifier.size(DatabaseMenuIconSize),
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
            if (showsChevron) {
                Spacer(Modifier.width(8.dp))
                Icon(
                    painter = painterResource(Res.drawable.chevron_right),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = MaterialTheme.colorScheme.outline,
                )
            }
        }
    }
}

/** An option's icon. The tint defaults to the option's content color. */
@Composable
fun DatabaseOptionIcon(icon: DrawableResource, tint: Color = LocalContentColor.current) {
    Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.size(DatabaseMenuIconSize),
        tint = tint,
    )
}

@Composable
fun DatabaseOptionIcon(icon: ImageVector, tint: Color = LocalContentColor.current) {
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.size(DatabaseMenuIconSize),
        tint = tint,
    )
}

@Composable
fun DatabaseMenuSectionLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = databaseMenuTextInset, top = 8.dp, end = databaseMenuTextInset, bottom = 4.dp),
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
        style = MaterialTheme.typography.labelSmall,
    )
}

@Composable
fun DatabaseMenuSectionDivider() {
    HorizontalDivider(
        modifier = Modifier.padding(horizontal = databaseMenuTextInset, vertical = 6.dp),
        thickness = 0.5.dp,
        color = MaterialTheme.colorScheme.outline.copy(alpha = 0.15f),
    )
}

/** A line of explanation in a menu, such as why a list is empty. */
@Composable
fun DatabaseMenuMessage(text: String, color: Color) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = databaseMenuTextInset, vertical = 6.dp),
        color = color,
        style = MaterialTheme.typography.bodyMedium,
    )
}

/** Custom content (fields, buttons) inset to line up with the menu's rows. */
@Composable
fun DatabaseMenuContent(content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = databaseMenuRowInset),
        content = content,
    )
}
