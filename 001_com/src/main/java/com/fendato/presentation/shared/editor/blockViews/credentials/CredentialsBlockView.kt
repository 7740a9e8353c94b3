/*
 * Renders one credentials block in the editor, either as a read-only card or as an inline editor.
 * CredentialsBlockView keeps an editStart state, and its choice of view depends only on whether
 * that state and onSave are set. The card's options menu calls onEditFields. That runs openEditor,
 * which reads the field secrets in a coroutine and stores the result in editStart, which switches
 * the view to the editor. Saving or cancelling clears editStart, which brings the card back. The
 * card also works out which encrypted fields cannot be read with the current keyring, and the menu
 * shows how long ago the block was edited.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import fendato.shared.generated.resources.common_close
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialsBlock
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.openableLoginUrl
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.presentation.shared.components.smallRoundedCornerShape
import com.fendato.presentation.shared.components.LocalSitsOnCard
import com.fendato.presentation.shared.components.FendatoBottomSheet
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoDesktopMenu
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.fendato.presentation.shared.editor.defaultBlockShape
import com.fendato.presentation.shared.editor.links.rememberWebLinkActions
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.credentials_edit_fields
import fendato.shared.generated.resources.credentials_edited_days_ago
import fendato.shared.generated.resources.credentials_edited_hours_ago
import fendato.shared.generated.resources.credentials_edited_just_now
import fendato.shared.generated.resources.credentials_edited_minutes_ago
import fendato.shared.generated.resources.credentials_edited_on_date
import fendato.shared.generated.resources.credentials_edited_yesterday
import fendato.shared.generated.resources.credentials_open
import fendato.shared.generated.resources.credentials_open_sign_in_page
import fendato.shared.generated.resources.credentials_options
import fendato.shared.generated.resources.credentials_untitled
import fendato.shared.generated.resources.editor_block_credentials
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.pen
import fendato.shared.generated.resources.square_arrow_out_up_right
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.koinInject
import kotlin.time.Clock
import kotlin.time.Instant

@Composable
fun CredentialsBlockView(
    block: CredentialsBlock,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    onSave: ((CredentialsEdit) -> Unit)? = null,
    runAfterKeyboardCloses: (() -> Unit) -> Unit = { it() },
) {
    // openEditor uses this reader to read every field's secret after unlock before the editor
    // opens.
    val secretReader = rememberCredentialSecretReader()
    // Coroutines launched by openEditor run in this scope, so they are cancelled when this view
    // leaves composition.
    val scope = rememberCoroutineScope()
    // A new block still waiting for its first form opens straight in the
    // editor. The flag is consumed here, so later compositions show the card.
    val editStart = remember {
        // Because of the short-circuit, a view without onSave leaves the id in the set, so a later
        // editable view of the same block can still consume it.
        val awaitsFirstForm = onSave != null &&
            GlobalEditorState.newCredentialsBlocksAwaitingForm.contains(block.id)
        mutableStateOf(
            if (awaitsFirstForm) {
                GlobalEditorState.newCredentialsBlocksAwaitingForm.remove(block.id)
                // A new block has no stored secrets, so the editor starts with an empty map of
                // revealed values.
                CredentialsEditStart(block, emptyMap())
            } else {
                null
            },
        )
    }
    // Shared with openEditor so that a second request is ignored while a secret read is still
    // running.
    val openingEditor = remember { mutableStateOf(false) }
    // Read into a local so the null check below can smart-cast it.
    val currentEditStart = editStart.value
    // The editor and the card share this modifier, so swapping between them keeps the same width,
    // spacing, shape and background.
    val cardModifier =
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(defaultBlockShape)
            .background(MaterialTheme.colorScheme.surface)
    // Every composable below, in both the editor and the card, reads LocalSitsOnCard as true.
    CompositionLocalProvider(LocalSitsOnCard provides true) {
        // The editor needs both a start state and a save target; without onSave the card is shown
        // even if editStart is set.
        if (currentEditStart != null && onSave != null) {
            Box(modifier = cardModifier) {
                CredentialsBlockEditor(
                    editStart = currentEditStart,
                    onSave = remember(onSave) { { edit ->
                        editStart.value = null
                        // editStart is cleared before onSave runs, so the card is already selected
                        // when the save callback takes effect.
                        onSave(edit)
                    } },
                    onCancel = remember { { editStart.value = null } },
                    runAfterKeyboardCloses = runAfterKeyboardCloses,
                )
            }
        } else {
            // onEditFields is remembered on the block, so a changed block gives a new lambda that
            // captures its current fields.
            CredentialsViewCard(
                block = block,
                modifier = cardModifier,
                inSelectionMode = inSelectionMode,
                onToggleSelection = onToggleSelection,
                showsOptions = onSave != null && !inSelectionMode,
                onEditFields = remember(block, scope, secretReader) {
                    { openEditor(block, scope, openingEditor, secretReader, editStart) }
                },
                runAfterKeyboardCloses = runAfterKeyboardCloses,
            )
        }
    }
}

/** The read view card: header row + one row per field. */
@Composable
private fun CredentialsViewCard(
    block: CredentialsBlock,
    modifier: Modifier,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
    showsOptions: Boolean,
    onEditFields: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // The vault comes from Koin and answers whether a field's key can be read on this device.
    val credentialVault = koinInject<CredentialVault>()
    // Collecting the version as state means a keyring change restarts the locked-field effect
    // below.
    val keyringVersion = credentialVault.keyringVersion.collectAsState().value
    // Fields whose bytes exist but whose key can't be read on this device.
    // Recomputed when the fields or the keyring version change.
    val lockedFields = remember { mutableStateOf<Set<String>>(emptySet()) }
    val cardHoverSource = remember { MutableInteractionSource() }
    val cardHovered by cardHoverSource.collectIsHoveredAsState()
    // A change to either key cancels the running computation and starts a new one, so lockedFields
    // always matches the latest fields and keyring.
    LaunchedEffect(block.fields, keyringVersion) {
        // Example: a field with an encryptedValue and key "k" that hasReadableKey rejects is
        // locked. A field with an encryptedValue but a null keyId is also locked. A field without
        // an encryptedValue is never locked.
        lockedFields.value = block.fields.filter { it.encryptedValue != null }
            .filterNot { field ->
                val keyId = field.keyId
                // A field stays unlocked only when it has a keyId and the vault can read that key.
                keyId != null && credentialVault.hasReadableKey(keyId)
            }
            .map { it.id }.toSet()
    }
    // A single click doesn't open the editor; the card's options menu does.
    // Long-press toggles selection everywhere except on desktop.
    Column(
        modifier = modifier
            .hoverable(cardHoverSource)
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onLongClick = if (isDesktopPlatform()) null else onToggleSelection,
                onClick = {
                    if (inSelectionMode) onToggleSelection()
                },
            ),
    ) {
        // The header receives the hover state so it can show the options button on desktop.
        CredentialsViewHeader(
            block = block,
            inSelectionMode = inSelectionMode,
            showsOptions = showsOptions,
            isCardHovered = cardHovered,
            onEditFields = onEditFields,
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )
        // A block with no fields shows only the header row.
        if (block.fields.isNotEmpty()) {
            // The current locked-field set is passed down with each recomposition, so rows update
            // once the effect finishes.
            CredentialFieldRows(block.fields, lockedFields.value, inSelectionMode, onToggleSelection)
        }
    }
}

@Composable
private fun CredentialsViewHeader(
    block: CredentialsBlock,
    inSelectionMode: Boolean,
    showsOptions: Boolean,
    isCardHovered: Boolean,
    onEditFields: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    val webLinkActions = rememberWebLinkActions()
    // A null result means there is no URL that can be opened, which hides the sign-in button and
    // the spacer before the options button.
    val openableUrl = openableLoginUrl(block.loginUrl)
    // Owned by the header; opened from the ellipsis button and closed by the menu's onDismiss.
    val optionsOpen = remember { mutableStateOf(false) }
    // Two fallbacks: the untitled text for the header line and the block-type name for the menu
    // title.
    val untitledCredentials = stringResource(Res.string.credentials_untitled)
    val credentialsBlockName = stringResource(Res.string.editor_block_credentials)
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CredentialServiceTile(block.serviceName, block.iconUrl)
        val iosSpacing = 12.dp
        val windowsSpacing = 16.dp
        // Desktop gets 16 dp between the tile and the text, other platforms 12 dp.
        Spacer(Modifier.width(if (isDesktopPlatform()) windowsSpacing else iosSpacing))
        // The weight makes the text column take the remaining width, so the buttons stay at the
        // end and long names are cut with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = block.serviceName.ifBlank { untitledCredentials },
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                color =
                    if (block.serviceName.isBlank()) {
                        // A blank name shows the untitled fallback in the muted outline colour.
                        MaterialTheme.colorScheme.outline
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
            )
            // The login URL is shown as plain text; it opens only through the
            // explicit sign-in button.
            if (block.loginUrl.isNotBlank()) {
                Text(
                    text = shownLoginUrl(block.loginUrl),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    color = MaterialTheme.colorScheme.outline,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        // The sign-in button is hidden in selection mode, so taps there only toggle selection.
        if (openableUrl != null && !inSelectionMode) {
            Spacer(Modifier.width(4.dp))
            OpenSignInPageButton { webLinkActions.openLink(openableUrl) }
        }
        if (showsOptions) {
            // The gap is added only when the sign-in button sits before the options button.
            if (openableUrl != null) Spacer(Modifier.width(8.dp))
            Box {
                CredentialIconButton(
                    painter = painterResource(Res.drawable.ellipsis),
                    contentDescription = stringResource(Res.string.credentials_options),
                    onClick = remember(runAfterKeyboardCloses) {
                        {
                            // The menu opens once the keyboard is gone.
                            runAfterKeyboardCloses { optionsOpen.value = true }
                        } },
                    // On desktop, hidden until the card is hovered or the menu
                    // is open; alpha keeps it in the layout so nothing shifts.
                    modifier = Modifier.alpha(
                        if (!isDesktopPlatform() || isCardHovered || optionsOpen.value) 1f else 0f
                    ),
                )
                // The title falls back to the block-type name rather than the untitled text.
                CredentialsOptionsMenu(
                    expanded = optionsOpen.value,
                    title = block.serviceName.ifBlank { credentialsBlockName },
                    updatedAt = block.updatedAt,
                    onDismiss = remember { { optionsOpen.value = false } },
                    onEditFields = onEditFields,
                )
            }
        }
    }
}

private fun shownLoginUrl(loginUrl: String): String =
    loginUrl.trim()
        .replace(WebSchemePrefixPattern, "")
        .removeSuffix("/")

/**
 * "Open sign-in page": a labelled pill on desktop, a plain icon button
 * elsewhere.
 */
@Composable
private fun OpenSignInPageButton(onClick: () -> Unit) {
    val icon = painterResource(Res.drawable.square_arrow_out_up_right)
    // Off desktop the icon alone carries the action, so it gets the content description.
    if (!isDesktopPlatform()) {
        CredentialIconButton(
            painter = icon,
            contentDescription = stringResource(Res.string.credentials_open_sign_in_page),
            onClick = onClick,
        )
        return
    }
    Row(
        modifier = Modifier
            .clip(smallRoundedCornerShape)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 5.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The text label beside the icon names the action on desktop, so the icon has no
        // description of its own.
        Icon(
            painter = icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = MaterialTheme.colorScheme.outline,
        )
        Spacer(Modifier.width(6.dp))
        Text(
            text = stringResource(Res.string.credentials_open),
            color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

@Composable
fun editedAgoText(
    updatedAtMillis: Long,
    nowMillis: Long,
): String {
    // Integer division rounds down: 59,999 ms gives 0 minutes, and 150 minutes gives 2 hours. A
    // negative age, from an update time in the future, also counts as under one minute.
    val ageMinutes = (nowMillis - updatedAtMillis) / MILLIS_PER_MINUTE
    val ageHours = ageMinutes / 60
    val timeZone = TimeZone.currentSystemDefault()
    val updatedDate = Instant.fromEpochMilliseconds(updatedAtMillis).toLocalDateTime(timeZone).date
    val today = Instant.fromEpochMilliseconds(nowMillis).toLocalDateTime(timeZone).date
    // Days count calendar dates in the system time zone, not elapsed 24-hour periods. For example,
    // an update at 22:00 on Monday seen at 04:00 on Wednesday is 30 hours old and gives 2 days.
    val ageDays = updatedDate.daysUntil(today)
    // Order matters: the elapsed-time branches run first. An update at 23:30 seen at 01:00 the
    // next day is 90 minutes old, so it reads as one hour ago, not yesterday.
    return when {
        ageMinutes < 1 -> stringResource(Res.string.credentials_edited_just_now)
        // The count is passed twice: once to choose the plural form and once as the format
        // argument.
        ageMinutes < 60 ->
            pluralStringResource(
                Res.plurals.credentials_edited_minutes_ago,
                ageMinutes.toInt(),
                ageMinutes.toInt(),
            )
        ageHours < 24 ->
            pluralStringResource(
                Res.plurals.credentials_edited_hours_ago,
                ageHours.toInt(),
                ageHours.toInt(),
            )
        // Reached only once the age is at least 24 hours, so a date difference of 1 shows as
        // yesterday.
        ageDays <= 1 -> stringResource(Res.string.credentials_edited_yesterday)
        // Up to seven calendar days shows a day count; anything older shows the short
        // month-day-year date.
        ageDays <= 7 ->
            pluralStringResource(
                Res.plurals.credentials_edited_days_ago,
                ageDays,
                ageDays,
            )
        else ->
            stringResource(
                Res.string.credentials_edited_on_date,
                formatDate(updatedDate, DateTextStyle.SHORT_MONTH_DAY_YEAR),
            )
    }
}

@Composable
private fun CredentialsOptionsMenu(
    expanded: Boolean,
    title: String,
    updatedAt: Long,
    onDismiss: () -> Unit,
    onEditFields: () -> Unit,
) {
    // The text is built only while the menu is open, and a non-positive updatedAt means no
    // last-edited line. The time is read during composition, so the text changes only when the
    // menu recomposes.
    val lastEdited =
        if (expanded && updatedAt > 0) {
            editedAgoText(updatedAt, Clock.System.now().toEpochMilliseconds())
        } else {
            null
        }
    // One icon builder is shared by the desktop menu and the bottom sheet, so both show the option
    // icon the same way.
    val createOptionIcon =
        @Composable { icon: Painter ->
            Icon(
                modifier = Modifier.size(20.dp),
                painter = icon,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.outline,
            )
        }
    val editFieldsIcon = painterResource(Res.drawable.pen)

    // Desktop uses a popup menu; other platforms use a bottom sheet with the title and last-edited
    // subtitle.
    if (isDesktopPlatform()) {
        FendatoDesktopMenu(
            expanded,
            onDismiss,
            Modifier.width(220.dp),
        ) {
            FendatoDesktopMenuOption(
                text = stringResource(Res.string.credentials_edit_fields),
                onClick = remember(onDismiss, onEditFields) { {
                    // The menu is dismissed before the edit request, so it is closed when the
                    // secret read and the editor switch start.
                    onDismiss()
                    onEditFields()
                } },
                leadingIcon = { createOptionIcon(editFieldsIcon) },
            )
            // On desktop the last-edited text sits under a divider; in the sheet it becomes the
            // subtitle.
            if (lastEdited != null) {
                CredentialsDivider(modifier = Modifier.padding(vertical = 4.dp))
                Text(
                    modifier = Modifier.padding(horizontal = 20.dp, vertical = 6.dp),
                    text = lastEdited,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.outline,
                )
            }
        }
    } else {
        FendatoBottomSheet(
            expanded = expanded,
            onDismiss = onDismiss,
            title = title,
            subtitle = lastEdited,
            contentHorizontalPadding = 0.dp,
        ) { closeAnd ->
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(bottom = sheetBottomPadding),
            ) {
                // The edit option hands onEditFields to closeAnd, while the close button below
                // hands it an empty action.
                FendatoBottomSheetOption(
                    text = stringResource(Res.string.credentials_edit_fields),
                    onClick = remember(closeAnd, onEditFields) { { closeAnd(onEditFields) } },
                    leadingIcon = { createOptionIcon(editFieldsIcon) },
                    horizontalPadding = sheetRowInset,
                )
                SheetCloseButton(onClick = remember(closeAnd) { { closeAnd {} } })
            }
        }
    }
}

private fun openEditor(
    block: CredentialsBlock,
    scope: CoroutineScope,
    openingEditor: MutableState<Boolean>,
    secretReader: CredentialSecretReader,
    editStart: MutableState<CredentialsEditStart?>,
) {
    // Only one open at a time while the secrets are still being read.
    if (openingEditor.value) return
    // The flag is set before launching, so a second tap during the read returns at the guard
    // above.
    openingEditor.value = true
    scope.launch {
        try {
            // No secrets back means the editor stays closed.
            val opened = secretReader.readAllAfterUnlock(block.fields) ?: return@launch
            // Setting this state makes CredentialsBlockView show the editor with the revealed
            // secrets.
            editStart.value = CredentialsEditStart(block, opened)
        } finally {
            // Runs on success, on a null result, on an exception and on cancellation, so a failed
            // open never blocks later attempts.
            openingEditor.value = false
        }
    }
}

/**
 * Anchored at the start, so only a leading http or https scheme is removed.
 */
private val WebSchemePrefixPattern = Regex("^https?://", RegexOption.IGNORE_CASE)

private const val MILLIS_PER_MINUTE = 60_000L

private val sheetBottomPadding = 8.dp

/**
 * The option row and the close button share this inset, so their edges line up in the sheet.
 */
private val sheetRowInset = 20.dp

@Composable
private fun SheetCloseButton(onClick: () -> Unit) {
    FendatoButtonSecondary(
        text = stringResource(Res.string.common_close),
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().padding(horizontal = sheetRowInset, vertical = 8.dp),
    )
}

/**
 * The service's site icon once it has been fetched, otherwise the first letter of its name on a
 * tinted tile.
 */
@Composable
private fun CredentialServiceTile(serviceName: String, iconUrl: String?) {
    // The tile is 36 dp with a 12% primary tint behind either the icon or the letter.
    val tileModifier = Modifier
        .size(36.dp)
        .clip(smallRoundedCornerShape)
        .background(MaterialTheme.colorScheme.primary.copy(alpha = 0.12f))
    Box(modifier = tileModifier, contentAlignment = Alignment.Center) {
        // The choice depends only on whether iconUrl is null, not on whether loading the image
        // succeeds.
        if (iconUrl != null) {
            AsyncImage(
                model = iconUrl,
                contentDescription = null,
                contentScale = ContentScale.Fit,
                modifier = Modifier.size(24.dp),
            )
        } else {
            Text(
                text = serviceName.trim().take(1).uppercase(),
                color = MaterialTheme.colorScheme.primary,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.bodyLarge,
            )
        }
    }
}
