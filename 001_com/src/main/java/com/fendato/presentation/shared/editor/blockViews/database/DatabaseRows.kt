/*
 * Renders one row of a database table block: DatabaseRowItem lays out an optional selection
 * checkbox, one cell per visible column and a row menu, and databaseRowItemCell sends the
 * NotesTitle column to DatabaseTitleCell and every other column to DatabasePropertyCell. Edits
 * travel upward as DatabaseBlockEditor calls captured in remembered lambdas, while titles, styles
 * and history steps come back down as parameters. The title cell keeps its own TextFieldValue plus
 * a list of texts it has sent, so echoes of its own edits don't reset the caret. The title cell
 * and plain-text values are recreated whenever historyStepsApplied changes, and pickers and the
 * row menu open through runAfterKeyboardCloses.
 */
package com.fendato.presentation.shared.editor.blockViews.database

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.fendato.domain.database.activeView
import com.fendato.domain.database.effectiveStyleOf
import com.fendato.domain.database.todayInThisTimeZone
import com.fendato.domain.database.visibleColumnsInTableOrder
import com.fendato.domain.database.DatabaseRow
import com.fendato.domain.model.DatabaseBlock
import com.fendato.domain.model.DatabaseColumnTarget
import com.fendato.domain.model.columnKey
import com.fendato.ui.theme.tableGridLineColor
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.text.TextStyle
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.file_text
import org.jetbrains.compose.resources.painterResource
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.IconButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.TextAlignment
import com.fendato.presentation.shared.components.IconTooltip
import com.fendato.presentation.shared.editor.blockViews.property.toTextAlign
import com.fendato.presentation.shared.editor.text.TapToCursorPosition
import fendato.shared.generated.resources.editor_open_note
import org.jetbrains.compose.resources.stringResource
import fendato.shared.generated.resources.square_arrow_out_up_right
import fendato.shared.generated.resources.database_open_row
import fendato.shared.generated.resources.common_untitled
import androidx.compose.ui.focus.FocusState
import com.fendato.domain.database.emptyCell
import com.fendato.domain.model.DatabaseCellStyle
import com.fendato.domain.model.PropertyDateRange
import com.fendato.presentation.shared.editor.blockViews.property.PropertyCheckboxValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyDateValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTagsValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyTextValue
import com.fendato.presentation.shared.editor.blockViews.property.PropertyPeopleValue
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.runtime.MutableState
import fendato.shared.generated.resources.database_row
import fendato.shared.generated.resources.database_row_options
import fendato.shared.generated.resources.delete
import fendato.shared.generated.resources.select_rows
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.foundation.clickable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.draw.clip
import fendato.shared.generated.resources.check_circle
import fendato.shared.generated.resources.copy
import fendato.shared.generated.resources.database_delete_row
import fendato.shared.generated.resources.database_duplicate_row
import fendato.shared.generated.resources.database_open
import fendato.shared.generated.resources.database_select_row
import fendato.shared.generated.resources.ellipsis
import fendato.shared.generated.resources.note

// One row of a database table: its selection checkbox, its cells and its row menu.
@Composable
fun DatabaseRowItem(
    row: DatabaseRow,
    database: DatabaseBlock,
    shownRowIds: List<String>,
    rowCount: Int,
    columnWidth: (DatabaseColumnTarget) -> Int,
    onColumnWidthChosen: (DatabaseColumnTarget, Int) -> Unit,
    showsIcon: Boolean,
    wrapsText: Boolean,
    frozenColumns: Set<DatabaseColumnTarget>,
    tableScrollState: ScrollState,
    rowSelection: DatabaseRowSelection,
    inSelectionMode: Boolean,
    isLocked: Boolean,
    shouldTakeFocus: Boolean,
    historyStepsApplied: Int,
    columnDragState: DatabaseColumnDragState,
    editor: DatabaseBlockEditor,
    onOpenRow: (String) -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Background for the cells of the column being dragged.
    val draggedTint = draggedColumnBackground()
    // Background for frozen cells.
    val solidSurface = MaterialTheme.colorScheme.background
    // Read once here and handed to every frozen cell, so all seams in the row share one colour.
    val gridColor = tableGridLineColor

    // Only the last frozen column in table order gets the grid seam, and none does while rows
    // are being selected.
    val seamAfterLastFrozen = if (rowSelection.isSelecting) null else database.visibleColumnsInTableOrder().lastOrNull { it in frozenColumns }

    // While the row checkboxes are showing or the sheet is locked nothing here
    // can be edited.
    val editingDisabled = inSelectionMode || isLocked

    // Taken once for the row and shared by every cell's style.
    val today = todayInThisTimeZone()

    // IntrinsicSize.Max makes the row as tall as its tallest cell; because the cells use
    // fillMaxHeight, every cell then stretches to that height, and one wrapped cell grows the
    // whole row.
    Row(
        modifier = modifier
            .height(IntrinsicSize.Max)
            // A floor rather than a fixed height, so cells grow with their content
            // while rows of short text still line up as a uniform grid.
            .defaultMinSize(minHeight = databaseCellMinHeight),
    ) {
        // While rows are being selected a checkbox cell leads the row; it stays in
        // place while the table scrolls whenever any column is frozen.
        if (rowSelection.isSelecting) {
            // The checkbox is editable only while inSelectionMode is false, even when
            // rowSelection.isSelecting is true. It is frozen as soon as any column is frozen and
            // always gets the grid colour, regardless of the seam rule used for the columns.
            DatabaseRowCheckboxCell(
                isSelected = rowSelection.isSelected(row.noteId),
                editable = !inSelectionMode,
                onToggle = remember(row, rowSelection) { { rowSelection.toggle(row.noteId) } },
                modifier = staysInPlaceWhileScrolling(
                    modifier = Modifier,
                    isFrozen = frozenColumns.isNotEmpty(),
                    scrollState = tableScrollState,
                    solidSurface = solidSurface,
                    gridColor = gridColor,
                ),
            )
        }

        // One cell per visible column, in table order, keyed by column.
        for (column in database.visibleColumnsInTableOrder()) {
            // Keying by columnKey keeps each cell's remembered state (focus flags, field text)
            // with its column when columns are reordered, hidden or shown, instead of leaving that
            // state at a list position.
            key(column.columnKey) {
                // Computed once per cell and used both for the cell's wrapper and for its content,
                // so they resolve text colour and alignment from the same style and the same day.
                val effectiveStyle = database.effectiveStyleOf(row, column, today)
                // Only the cell of the last frozen column gets a grid colour. Every other cell
                // passes null, so one seam is drawn per row and none while selecting.
                DatabaseCellWithActions(
                    database = database,
                    rowID = row.noteId,
                    column = column,
                    effectiveStyle = effectiveStyle,
                    shownRowIds = shownRowIds,
                    rowCount = rowCount,
                    width = columnWidth(column),
                    onWidthChosen = remember(column, onColumnWidthChosen) {
                        { width -> onColumnWidthChosen(column, width) }
                    },
                    blocksEdits = editingDisabled,
                    onTidyRows = remember(row, rowSelection) { { rowSelection.select(row.noteId) } },
                    editor = editor,
                    runAfterKeyboardCloses = runAfterKeyboardCloses,
                    modifier = followsColumnDrag(
                        modifier = raisedWhileColumnDragged(
                            modifier = staysInPlaceWhileScrolling(
                                modifier = Modifier,
                                isFrozen = column in frozenColumns,
                                scrollState = tableScrollState,
                                solidSurface = solidSurface,
                                gridColor = gridColor.takeIf { column == seamAfterLastFrozen },
                            ),
                            dragState = columnDragState,
                            column = column,
                        ),
                        dragState = columnDragState,
                        column = column,
                        tint = draggedTint,
                    ),
                ) {
                    // The modifiers above nest as followsColumnDrag around
                    // raisedWhileColumnDragged around staysInPlaceWhileScrolling. editingDisabled
                    // is passed as both blocksEdits and the cell's selection flag, so a locked
                    // sheet disables cell editing the same way selection mode does.
                    databaseRowItemCell(
                        column = column,
                        historyStepsApplied = historyStepsApplied,
                        row = row,
                        showsIcon = showsIcon,
                        columnWidth = columnWidth,
                        cellStyle = effectiveStyle,
                        wrapsText = wrapsText,
                        blocksEdits = editingDisabled,
                        inSelectionMode = inSelectionMode,
                        shouldTakeFocus = shouldTakeFocus,
                        editor = editor,
                        database = database,
                        onOpenRow = onOpenRow,
                        runAfterKeyboardCloses = runAfterKeyboardCloses,
                    )
                }
            }
        }

        // Row actions (open, duplicate, select, delete) live behind the row menu.
        DatabaseRowMenuButton(
            inSelectionMode = inSelectionMode,
            isLocked = isLocked,
            onOpen = remember(row, editor, onOpenRow) { { editor.openRow(row.noteId, onOpenRow) } },
            onDuplicate = remember(row, database, shownRowIds, editor) {
                { editor.duplicateRow(database.id, database.activeView().id, shownRowIds, row.noteId) }
            },
            onSelect = remember(row, rowSelection) { { rowSelection.select(row.noteId) } },
            onDelete = remember(row, editor) { { editor.deleteRow(row.noteId) } },
            runAfterKeyboardCloses = runAfterKeyboardCloses,
        )
    }
}

// Draws a row icon: an emoji text when one is given, otherwise a tinted file icon.
@Composable
fun DatabaseRowIcon(
    icon: String?,
    emojiStyle: TextStyle,
    modifier: Modifier = Modifier,
    ) {
    // A non-null icon string is drawn as text in the caller's style, so its size follows that
    // style rather than databaseInlineIconSize.
    if (icon != null) {
        // Uses the caller's modifier unchanged. The fallback icon below adds a fixed size, so the
        // two branches can differ in size.
        Text(
            text = icon,
            modifier = modifier,
            style = emojiStyle,
        )
    } else {
        // The file icon has no content description, so screen readers skip it. Its tint starts
        // from onSurface at 60% alpha and goes through databaseInlineIconTint.
        Icon(
            painter = painterResource(Res.drawable.file_text),
            contentDescription = null,
            modifier = modifier.size(databaseInlineIconSize),
            tint = databaseInlineIconTint(MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f)),
        )
    }
}

/**
 * Editable title cell of a row. It keeps a local TextFieldValue so typing and caret moves stay
 * responsive, sends each text change up through onTitleChange, and reconciles the title that comes
 * back in a LaunchedEffect. When not focused, a transparent overlay turns a tap into a caret
 * position and a focus request. Enter or Done clears focus, and losing focus reports onFocusLost.
 * In databaseRowItemCell, inSelectionMode receives blocksEdits and canOpen receives
 * !inSelectionMode.
 */
@Composable
private fun DatabaseTitleCell(
    title: String,
    showsIcon: Boolean,
    icon: String?,
    width: Int,
    textColor: Color?,
    alignment: TextAlignment?,
    wrapsText: Boolean,
    inSelectionMode: Boolean,
    canOpen: Boolean,
    shouldTakeFocus: Boolean,
    onTitleChange: (String) -> Unit,
    onFocusLost: () -> Unit,
    onFocusTaken: () -> Unit,
    onOpen: () -> Unit,
) {
    // Used by both the Enter key handler and the Done action to drop focus, which in turn triggers
    // onFocusLost.
    val focusManager = LocalFocusManager.current
    // Nullable where no software keyboard controller exists, so every show() call is made with ?.
    val keyboard = LocalSoftwareKeyboardController.current
    // Both focus effects and the text field share this one requester. It only works after the
    // field carrying focusRequester has been composed.
    val focusRequester = remember { FocusRequester() }
    // Remembered without a key, so it survives new title values; only the LaunchedEffect on title
    // replaces it. The caret starts at the end, e.g. title "Plan" gives selection 4..4.
    val valueState = remember { mutableStateOf(TextFieldValue(title, selection = TextRange(title.length))) }
    // Holds the overlay's and the text area's layout coordinates between composition and tap
    // handling.
    val tapToCursor = remember { TapToCursorPosition() }
    // Measurer used to lay out the title text when mapping a tap offset to a character index.
    val cursorMeasurer = rememberTextMeasurer()
    // Set by a tap on the overlay; the focus request itself is made in the
    // effect below.
    val focusAfterTap = remember { mutableStateOf(false) }
    // Texts sent up through onTitleChange that haven't come back as title yet.
    val pendingAutocorrectValues = remember { mutableListOf<String>() }

    // Whether the text field currently has focus.
    val focusedState = remember { mutableStateOf(false) }

    // Read in composition because the drawing modifier below can't read composition locals.
    val lineColor = tableGridLineColor
    // bodyLarge is the base style; only its colour and alignment are overridden.
    val baseStyle = MaterialTheme.typography.bodyLarge
    // A null textColor falls back to onBackground, and a null alignment goes through toTextAlign.
    val textStyle = baseStyle.copy(
        color = textColor ?: MaterialTheme.colorScheme.onBackground,
        textAlign = alignment.toTextAlign(),
    )

    // Adopts an outside change of the title, unless it is an echo of one of
    // our own edits.
    LaunchedEffect(title) {
        // The title matches what the field already shows, so every pending echo is settled.
        // Clearing here keeps the list from growing across many edits.
        if (valueState.value.text == title) {
            pendingAutocorrectValues.clear()
            return@LaunchedEffect
        }
        // The title is one of our own earlier texts arriving late. Example: typing "a" then "b"
        // records ["a","ab"]; when "a" comes back the field keeps "ab" instead of jumping back.
        if (pendingAutocorrectValues.contains(title)) return@LaunchedEffect
        // A title that is neither shown nor pending comes from somewhere else, so older pending
        // texts no longer matter.
        pendingAutocorrectValues.clear()
        // The outside title replaces the field and moves the caret to its end, discarding any
        // local selection.
        valueState.value = TextFieldValue(title, selection = TextRange(title.length))
    }

    // Waits one frame before requesting focus.
    LaunchedEffect(shouldTakeFocus) {
        // Runs only when shouldTakeFocus turns true. The effect does nothing when it turns false.
        if (shouldTakeFocus) {
            // Waits one frame so the field with focusRequester is attached; requesting focus on an
            // unattached requester throws.
            withFrameNanos { }
            // runCatching swallows a failed request, so the keyboard is still shown and
            // onFocusTaken still runs.
            runCatching { focusRequester.requestFocus() }
            keyboard?.show()
            // onFocusTaken is wired to editor.clearRowToFocus(), so the row is marked as handled
            // even if the focus request failed.
            onFocusTaken()
        }
    }

    // Applies the focus request made by a tap on the overlay.
    LaunchedEffect(focusAfterTap.value) {
        // The effect runs when the flag changes. Resetting it to false below lets the next tap
        // flip it back to true and run the effect again.
        if (focusAfterTap.value) {
            runCatching { focusRequester.requestFocus() }
            keyboard?.show()
            // Without this reset a second tap would set true over true, the key would not change,
            // and no focus request would be made.
            focusAfterTap.value = false
        }
    }

    // Width comes from the column in dp, and the box fills the row height so its grid lines reach
    // the full row.
    Box(
        modifier = Modifier
            .width(width.dp)
            .fillMaxHeight()
            .defaultMinSize(minHeight = databaseCellMinHeight)
            .databaseCellLines(lineColor),
    ) {
        // The end padding is fixed at 6.dp, while the start uses the shared cell padding.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = databaseCellHorizontalPadding, end = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon sits before the text field and outside the tap overlay, so tapping the icon
            // does not focus the title.
            if (showsIcon) {
                // Passes the title's text style, so an emoji icon matches the title's size and
                // colour.
                DatabaseRowIcon(
                    icon,
                    textStyle,
                    Modifier.padding(end = 6.dp),
                )
            }
            // Takes the space left after the icon and open button; the overlay below matches
            // exactly this box.
            Box(modifier = Modifier.weight(1f)) {
                // Single-line while not wrapping.
                BasicTextField(
                    value = valueState.value,
                    onValueChange = { newValue ->
                        if (newValue.text != valueState.value.text) {
                            // Recorded before sending so the echo check in the LaunchedEffect can
                            // recognise this text when it comes back as title.
                            pendingAutocorrectValues.add(newValue.text)
                            // Only text changes go up; caret or selection moves stay local. Line
                            // breaks are not removed here, so in wrap mode a pasted newline
                            // reaches onTitleChange as is.
                            onTitleChange(newValue.text)
                        }
                        valueState.value = newValue
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = databaseCellVerticalPadding)
                        .focusRequester(focusRequester)
                        .onFocusChanged { focusState ->
                            val wasFocused = focusedState.value
                            // The previous value is read first, so a loss of focus is seen as
                            // true-to-false.
                            focusedState.value = focusState.isFocused
                            // Fires only on that transition, not on the initial unfocused report;
                            // it is wired to editor.finishTyping().
                            if (wasFocused && !focusState.isFocused) onFocusLost()
                        }
                        .onPreviewKeyEvent {
                            // Only KeyDown clears focus, so a single Enter press leaves the field
                            // once.
                            if (it.key == Key.Enter && it.type == KeyEventType.KeyDown) focusManager.clearFocus()
                            // Returning true consumes the Enter KeyDown before the field sees it,
                            // so wrapping titles get no newline from the hardware key; KeyUp and
                            // other keys pass through.
                            it.key == Key.Enter && it.type == KeyEventType.KeyDown
                        },
                    enabled = !inSelectionMode,
                    textStyle = textStyle,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Done,
                    ),
                    keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() }),
                    singleLine = !wrapsText,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
                    decorationBox = { inner ->
                        titleInnerTextField(tapToCursor, textStyle, valueState, inner)
                    },
                )
                // Click catcher covering the whole title area: while the title
                // isn't focused, a tap moves the caret to the tapped position
                // and asks for focus.
                if (!focusedState.value && !inSelectionMode) {
                    // Present only while unfocused and editable; once the field gains focus the
                    // overlay is removed and taps reach the text field directly.
                    Box(
                        modifier = Modifier
                            .matchParentSize()
                            .pointerHoverIcon(PointerIcon.Text)
                            .onPlaced { tapToCursor.tapAreaCoordinates = it }
                            .pointerInput(wrapsText, textStyle) {
                                // Each tap maps its position to a character offset in the current
                                // text, measured with the same style and wrap mode as the field.
                                detectTapGestures { tapOffset ->
                                    // Read fresh from valueState.value, since
                                    // the pointerInput is keyed only on
                                    // wrapsText and textStyle.
                                    val offset = tapToCursor.cursorOffsetAt(
                                        tapOffset,
                                        AnnotatedString(valueState.value.text),
                                        textStyle,
                                        wrapsText,
                                        cursorMeasurer,
                                    )
                                    // A null offset leaves the existing selection, but focus is
                                    // still requested below.
                                    if (offset != null) {
                                        // Only the selection changes; the text is untouched, so
                                        // nothing is sent through onTitleChange.
                                        valueState.value = valueState.value.copy(selection = TextRange(offset))
                                    }
                                    // Setting the flag hands the focus request to the
                                    // LaunchedEffect on focusAfterTap.
                                    focusAfterTap.value = true
                                }
                            },
                    )
                }
            }
            // canOpen is false in selection mode, so the open button is hidden while rows are
            // being selected.
            if (canOpen) {
                // The tooltip carries the label; the icon itself has no content description.
                IconTooltip(stringResource(Res.string.editor_open_note)) {
                    IconButton(onClick = onOpen) {
                        Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null)
                    }
                }
            }
        }
    }
}

/**
 * The cell box reports focus changes and calls editor.onCellFocusLost() once when focus leaves
 * after having been held. Each value view gets an update lambda remembered on editor, database,
 * row and column, so a new lambda is made only when one of those changes. The when picks the first
 * match in order: formula, date, tags, checkbox, people, formatted number, then plain text.
 */
@Composable
/** A database value cell: renders the row's property for the column with the
 *  property value view matching its value type. */
private fun DatabasePropertyCell(
    row: DatabaseRow,
    database: DatabaseBlock,
    column: DatabaseColumnTarget,
    style: DatabaseCellStyle,
    width: Int,
    wrapsText: Boolean,
    inSelectionMode: Boolean,
    historyStepsApplied: Int,
    editor: DatabaseBlockEditor,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // A row with no stored cell for this column gets an empty cell for that column and row, so it
    // renders and edits like a normal cell.
    val cell = row.cell(column) ?: emptyCell(database, column, row.noteId, 0L)
    // Formats are looked up by columnKey; a missing entry makes number cells fall through to the
    // plain-text branch.
    val numberFormat = database.numberFormats[column.columnKey]
    // A non-null formula result wins over the cell's own value type in the when below.
    val formulaResult = row.formulaResult(column)
    val cellBorderColor = tableGridLineColor
    val valueModifier = Modifier.fillMaxWidth()
    // The style names a colour, and databaseTextColorNamed resolves it to the colour passed to the
    // value views.
    val labelColor = databaseTextColorNamed(style.textColorName)
    // Tracks whether this cell has had focus, so losing focus is reported once rather than on
    // every unfocused report.
    val hadFocus = remember { mutableStateOf(false) }
    // The width comes from the column in dp, and the height fills the row so the grid lines run
    // full height.
    val cellModifier = databaseCellLines(
        modifier = Modifier.width(width.dp)
            .fillMaxHeight()
            // Grows with the row: a tag/text value wraps onto more lines.
            .defaultMinSize(minHeight = databaseCellMinHeight),
        borderColor = cellBorderColor,
    )
        .onFocusChanged(
            remember(editor) {
                { state: FocusState ->
                    if (state.isFocused) {
                        // Only a gain of focus arms the flag; unfocused reports before that do
                        // nothing.
                        hadFocus.value = true
                    } else if (hadFocus.value) {
                        // Disarmed before calling the editor, so a repeated unfocused report
                        // cannot call onCellFocusLost twice.
                        hadFocus.value = false
                        editor.onCellFocusLost()
                    }
                }
            }
        )
    // Formula cells take precedence over the cell's own value type.
    Box(
        modifier = cellModifier,
        contentAlignment = Alignment.CenterStart,
    ) {
        // Example: a number cell without a format skips the number branch and is edited through
        // PropertyTextValue; with a format it uses DatabaseFormattedNumberCell.
        when {
            // Formula results are shown read-only here, with the resolved colour, alignment,
            // column number format and wrap setting.
            formulaResult != null -> DatabaseFormulaValue(formulaResult, labelColor, style.alignment, valueModifier, numberFormat, wrapsText)
            // When both the stored cell and the empty cell are null, the box stays empty.
            cell == null -> Unit
            // Date cells write a picked range through editor.updateDate, and opening the picker
            // goes through runAfterKeyboardCloses.
            cell.valueType.holdsDate -> {
                PropertyDateValue(
                    value = cell,
                    isSelected = inSelectionMode,
                    onClick = remember(editor, database, row, column) {
                        { range: PropertyDateRange ->
                            editor.updateDate(database, row, column, range)
                        }
                    },
                    openPicker = runAfterKeyboardCloses,
                    modifier = valueModifier,
                    contentColor = labelColor,
                    textAlignment = style.alignment,
                    wrapText = wrapsText,
                )
            }
            // Tags are drawn at labelSmall, unlike the other value views, and their picker also
            // waits for the keyboard to close.
            cell.valueType.holdsTags -> {
                PropertyTagsValue(
                    property = cell,
                    isSelected = inSelectionMode,
                    onTapAt = remember(editor, database, row, column) {
                        { units: List<*> ->
                            editor.updateTags(database, row, column, units)
                        }
                    },
                    openPicker = runAfterKeyboardCloses,
                    modifier = valueModifier,
                    textStyle = MaterialTheme.typography.labelSmall,
                    textAlignment = style.alignment,
                    wrapText = wrapsText,
                )
            }
            // Checkbox changes go straight to editor.updateCheck; no picker is involved, so
            // runAfterKeyboardCloses is not passed.
            cell.valueType.holdsCheck -> {
                PropertyCheckboxValue(
                    value = cell,
                    isSelected = inSelectionMode,
                    onChange = remember(editor, database, row, column) {
                        { enabled: Boolean ->
                            editor.updateCheck(database, row, column, enabled)
                        }
                    },
                    modifier = valueModifier,
                    textAlignment = style.alignment,
                )
            }
            // Pills in a database cell don't open person pages; the updated list goes to
            // editor.updatePeople.
            cell.valueType.holdsPeople -> {
                PropertyPeopleValue(
                    block = cell,
                    inSelectionMode = inSelectionMode,
                    onUpdatePeople = remember(editor, database, row, column) {
                        { names: List<*> ->
                            editor.updatePeople(database, row, column, names)
                        }
                    },
                    runAfterKeyboardCloses = runAfterKeyboardCloses,
                    widthModifier = valueModifier,
                    pillsOpenPersonPage = false,
                    alignment = style.alignment,
                    wrapsText = wrapsText,
                )
            }
            // Chosen only when the column has a number format; the raw string typed is committed
            // through editor.updateNumber.
            cell.valueType.holdsNumber && numberFormat != null -> {
                // Receives historyStepsApplied directly rather than being wrapped in a key.
                DatabaseFormattedNumberCell(
                    cell = cell,
                    format = numberFormat,
                    inSelectionMode = inSelectionMode,
                    textColor = labelColor,
                    alignment = style.alignment,
                    historyStepsApplied = historyStepsApplied,
                    onCommit = remember(editor, database, row, column) {
                        { value: String ->
                            editor.updateNumber(database, row, column, value)
                        }
                    },
                )
            }
            else -> {
                // Keyed by the history step so an undo/redo resets the text field.
                key(historyStepsApplied) {
                    // Multiline editing is on, and the committed string goes to editor.updateText.
                    PropertyTextValue(
                        value = cell,
                        isSelected = inSelectionMode,
                        onCommit = remember(editor, database, row, column) {
                            { value: String ->
                                editor.updateText(database, row, column, value)
                            }
                        },
                        modifier = valueModifier,
                        multilineEnabled = true,
                        contentColor = labelColor,
                        textAlignment = style.alignment,
                        wrapText = wrapsText,
                    )
                }
            }
        }
    }
}

// Accessors for the remembered state of the database title and property cells.
private fun DatabasePropertyCellLambda1(hadFocusDelegate: MutableState<Boolean>): Boolean {
    // Reads a remembered focus flag held in a MutableState.
    return hadFocusDelegate.value
}

/**
 * Writes the focus flag, recomposing any readers of that state.
 */
private fun DatabasePropertyCellLambda2(hadFocusDelegate: MutableState<Boolean>, value: Boolean) {
    hadFocusDelegate.value = value
}

/**
 * Reads the focus-requested-by-tap flag.
 */
private fun DatabaseTitleCellLambda6(isFocusRequestedByTapDelegate: MutableState<Boolean>): Boolean {
    return isFocusRequestedByTapDelegate.value
}

/**
 * Sets the focus-requested-by-tap flag; setting it to its current value doesn't notify readers.
 */
private fun DatabaseTitleCellLambda7(isFocusRequestedByTapDelegate: MutableState<Boolean>, value: Boolean) {
    isFocusRequestedByTapDelegate.value = value
}

/**
 * Reads the title's current focus flag.
 */
private fun DatabaseTitleCellLambda10(isFocusedDelegate: MutableState<Boolean>): Boolean {
    return isFocusedDelegate.value
}

/**
 * Stores the title's focus flag.
 */
private fun DatabaseTitleCellLambda11(isFocusedDelegate: MutableState<Boolean>, value: Boolean) {
    isFocusedDelegate.value = value
}

/**
 * Returns the title field's current text and selection.
 */
private fun DatabaseTitleCellLambda2(fieldValueDelegate: MutableState<TextFieldValue>): TextFieldValue {
    return fieldValueDelegate.value
}

/**
 * Replaces the whole title field value, text and selection together.
 */
private fun DatabaseTitleCellLambda3(fieldValueDelegate: MutableState<TextFieldValue>, value: TextFieldValue) {
    fieldValueDelegate.value = value
}

/**
 * Reads whether the row menu is shown.
 */
private fun DatabaseRowMenuButtonLambda1(showMenuDelegate: MutableState<Boolean>): Boolean {
    return showMenuDelegate.value
}

/**
 * Shows or hides the row menu by writing its remembered flag.
 */
private fun setMenuShown(
    showMenu: MutableState<Boolean>,
    value: Boolean) {
    showMenu.value = value
}
/**
 * Reports the width chosen for a column.
 */
private fun notifyColumnWidthChosen(
    onColumnWidthChosen: (DatabaseColumnTarget, Int) -> Unit,
    column: DatabaseColumnTarget,
    width: Int) {
    // Forwards column and width in that order, with no checks on the width.
    onColumnWidthChosen(column, width)
}
/**
 * Chooses the cell content for one column. NotesTitle gets the title cell; every other column gets
 * a property cell. Both receive blocksEdits where they expect a selection flag, so a locked sheet
 * disables editing in both the same way.
 */
@Composable
private fun databaseRowItemCell(
    column: DatabaseColumnTarget,
    historyStepsApplied: Int,
    row: DatabaseRow,
    showsIcon: Boolean,
    columnWidth: (DatabaseColumnTarget) -> Int,
    cellStyle: DatabaseCellStyle,
    wrapsText: Boolean,
    blocksEdits: Boolean,
    inSelectionMode: Boolean,
    shouldTakeFocus: Boolean,
    editor: DatabaseBlockEditor,
    database: DatabaseBlock,
    onOpenRow: (String) -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Compared by equality against the NotesTitle target; every other target, including other
    // special columns, goes to the property cell.
    if (column == DatabaseColumnTarget.NotesTitle) {
        // Keyed on the applied history steps so the title cell starts fresh after each one.
        key(historyStepsApplied) {
            // Arguments are positional: blocksEdits fills the title's inSelectionMode and
            // !inSelectionMode fills canOpen, so a locked sheet disables typing but still shows
            // the open button.
            DatabaseTitleCell(
                row.title,
                showsIcon,
                row.icon,
                columnWidth(column),
                databaseTextColorNamed(cellStyle.textColorName),
                cellStyle.alignment,
                wrapsText,
                blocksEdits,
                !inSelectionMode,
                shouldTakeFocus,
                remember(editor, database, row) {
                    { newValue: String -> editor.renameRow(database.id, row.noteId, newValue) }
                },
                remember(editor) { { editor.finishTyping() } },
                remember(editor) { { editor.clearRowToFocus() } },
                remember(editor, row, onOpenRow) { { editor.openRow(row.noteId, onOpenRow) } },
            )
        }
    } else {
        // blocksEdits fills the property cell's inSelectionMode, so its value views see a locked
        // sheet as selection mode.
        DatabasePropertyCell(
            row,
            database,
            column,
            cellStyle,
            columnWidth(column),
            wrapsText,
            blocksEdits,
            historyStepsApplied,
            editor,
            runAfterKeyboardCloses,
        )
    }
}
/**
 * Adapts clearFocus to the KeyboardActions callback shape; the action scope is ignored.
 */
private fun clearTitleFocus(
    focusManager: FocusManager,
    keyboardActionScope: KeyboardActionScope): Unit = focusManager.clearFocus()
/**
 * Reports a loss of title focus, then stores the new state.
 */
private fun onTitleFocusChanged(
    onFocusLost: () -> Unit,
    isFocused: MutableState<Boolean>,
    focusState: FocusState) {
    // Checked before the store below; swapping the two lines would hide the true-to-false
    // transition and onFocusLost would never fire.
    if(isFocused.value&&!focusState.isFocused){onFocusLost()}
    // Always stored, so repeated reports of the same state don't fire onFocusLost again.
    isFocused.value = focusState.isFocused
}
/**
 * Handles a title edit: removes line breaks, keeps the local field in step and sends only real
 * text changes upward.
 */
private fun onTitleTextChanged(
    textsSentButNotYetEchoed: MutableList<String>,
    onTitleChange: (String) -> Unit,
    fieldValue: MutableState<TextFieldValue>,
    newValue: TextFieldValue) {
    // The title stays on one line: line breaks become spaces.
    val cleanedValue = newValue.copy(text = newValue.text.replace('\n',' ').replace('\r',' '))
    // Compared with the field's value before it is overwritten on the next line; afterwards the
    // two would always be equal.
    val textChanged = cleanedValue.text != fieldValue.value.text
    // Stored even when only the selection moved, so caret moves still show.
    fieldValue.value = cleanedValue
// Selection-only changes just move the caret; text changes are recorded and published.
    if (textChanged) {
        // Recorded before publishing so an echoed title can be recognised. Example: pasting
        // "a\r\nb" records and sends "a  b" with two spaces.
        textsSentButNotYetEchoed.add(cleanedValue.text)
        // Sends the cleaned text, never the raw one with line breaks.
        onTitleChange(cleanedValue.text)
    }
}
/**
 * Stores where the title text is laid out, for mapping a tap to a caret position.
 */
private fun updateTitleTapCoordinates(
    tapToCursor: TapToCursorPosition,
    coordinates: LayoutCoordinates) {
    // This sets the text area's coordinates, not the tap area's.
    tapToCursor.textAreaCoordinates = coordinates
}

/** Decoration for the title field: reports its placement for tap-to-cursor and shows a placeholder when empty. */
@Composable
private fun titleInnerTextField(
    tapToCursor: TapToCursorPosition,
    textStyle: TextStyle,
    fieldValue: MutableState<TextFieldValue>,
    innerTextField: @Composable () -> Unit,
) {
    // Remembered on tapToCursor so onPlaced gets the same lambda across recompositions.
    val onPlaced = remember(tapToCursor) {
        { coordinates: LayoutCoordinates ->
            titleCoordinatesChanged(tapToCursor, coordinates)
        }
    }

    // propagateMinConstraints passes the box's minimum size on to the inner field, so the field
    // keeps the decoration's full size.
    Box(modifier = Modifier.onPlaced(onPlaced), propagateMinConstraints = true) {
        // The placeholder shows only for empty text, read from the local field state rather than
        // from the stored title.
        if (titleFieldValue(fieldValue).text.isEmpty()) {
            // Shows the shared untitled label, not a stored title.
            val untitledLabel = stringResource(Res.string.common_untitled)
            // Drawn before the inner field, so the field and its caret sit on top of the
            // placeholder. The outline colour marks it as a hint.
            Text(
                untitledLabel,
                style = textStyle.copy(color = MaterialTheme.colorScheme.outline),
            )
        }
        // The actual editable text must always be composed here, or BasicTextField shows nothing.
        innerTextField()
    }
}

/** Stores the placed area as the tap area for cursor positioning. */
private fun titleTapAreaPlaced(tapToCursor: TapToCursorPosition, coordinates: LayoutCoordinates) {
    // Sets the overlay's tap area, as opposed to the text area set by titleCoordinatesChanged.
    tapToCursor.tapAreaCoordinates = coordinates
}

/** Icon button that opens the row. */
@Composable
private fun titleOpenIcon(onOpen: () -> Unit) {
    // Unlike the IconButton used in the title cell, this icon carries its own description for
    // screen readers.
    val openRowDescription = stringResource(Res.string.database_open_row)
    // clip comes before clickable, so the press indication is circular. The padding after
    // clickable adds to the touch area: 16.dp icon plus 4.dp on each side gives 24.dp.
    Icon(
        painter = painterResource(Res.drawable.square_arrow_out_up_right),
        contentDescription = openRowDescription,
        modifier = Modifier
            .padding(start = 4.dp)
            .clip(CircleShape)
            .clickable(onClick = onOpen)
            .padding(4.dp)
            .size(16.dp),
        tint = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
    )
}

/** Finishes typing when the cell loses focus. */
private fun propertyFocusChanged(
    editor: DatabaseBlockEditor,
    hadFocus: MutableState<Boolean>,
    focusState: FocusState,
) {
    // hasFocus also counts focus inside child nodes, so moving focus within the cell does not
    // finish typing.
    if (propertyHadFocus(hadFocus) && !focusState.hasFocus) {
        // Runs only on the change from holding focus to not holding it.
        editor.finishTyping()
    }
    // Stored after the check; storing first would make the previous state unreadable.
    setPropertyHadFocus(hadFocus, focusState.hasFocus)
}

/** Writes the picked date range to the cell. */
private fun propertyDateChanged(
    editor: DatabaseBlockEditor,
    database: DatabaseBlock,
    row: DatabaseRow,
    target: DatabaseColumnTarget,
    range: PropertyDateRange,
) {
    // Uses the database's and row's ids rather than the objects themselves.
    editor.updateCellDate(database.id, row.noteId, target, range)
}

/** Records where the title's text is drawn, for tap-to-cursor. */
private fun titleCoordinatesChanged(tapToCursor: TapToCursorPosition, coordinates: LayoutCoordinates) {
    // Called from the decoration box's onPlaced, so the text area is updated on each layout
    // placement.
    tapToCursor.textAreaCoordinates = coordinates
}

/**
 * Reads the title field's current value.
 */
private fun titleFieldValue(fieldValue: MutableState<TextFieldValue>): TextFieldValue = fieldValue.value

/**
 * Reads whether the property cell had focus.
 */
private fun propertyHadFocus(hadFocus: MutableState<Boolean>): Boolean = hadFocus.value

/**
 * Stores the property cell's focus state.
 */
private fun setPropertyHadFocus(hadFocus: MutableState<Boolean>, value: Boolean) {
    hadFocus.value = value
}

/**
 * Row options menu behind an ellipsis icon. Its open flag is local state, set only after the
 * keyboard closes and cleared on dismiss. Each option hands its action to the menu's closeAnd.
 * Open is always offered; a locked sheet hides duplicate, select and delete.
 */
@Composable
internal fun DatabaseRowMenuButton(
    inSelectionMode: Boolean,
    isLocked: Boolean,
    onOpen: () -> Unit,
    onDuplicate: () -> Unit,
    onSelect: () -> Unit,
    onDelete: () -> Unit,
    runAfterKeyboardCloses: (() -> Unit) -> Unit,
) {
    // Local to this button, so each row's menu opens and closes on its own.
    val showMenu = remember { mutableStateOf(false) }

    // The box anchors the dropdown to the icon's position.
    Box {
        val buttonIcon = painterResource(Res.drawable.ellipsis)
        val childCD = stringResource(Res.string.database_row_options)
        val buttonTint = MaterialTheme.colorScheme.outline
        // Touch area is 28.dp: the 16.dp icon plus 6.dp padding inside the clickable on each side.
        // clip comes first, so the press indication is circular.
        Icon(
            painter = buttonIcon,
            contentDescription = childCD,
            modifier = Modifier
                .clip(CircleShape)
                .clickable {
                    // Open the menu only once the keyboard has been dismissed.
                    runAfterKeyboardCloses { showMenu.value = true }
                }
                .padding(6.dp)
                .size(16.dp),
            tint = buttonTint,
        )
        // expanded follows showMenu, and dismissing by tapping outside sets it back to false.
        DatabaseMenu(
            expanded = showMenu.value,
            onDismiss = { showMenu.value = false },
        ) { closeAnd ->
            DatabaseMenuOption(
                title = stringResource(Res.string.database_open),
                icon = { Icon(painterResource(Res.drawable.note), contentDescription = null, modifier = Modifier.size(13.dp)) },
                onClick = { closeAnd(onOpen) },
            )
            // Locked databases only offer opening the row.
            if (!isLocked) {
                // Duplicates with the database id, the active view id and the shown row ids, as
                // captured in DatabaseRowItem.
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_duplicate_row),
                    icon = { Icon(painterResource(Res.drawable.copy), contentDescription = null, modifier = Modifier.size(13.dp)) },
                    onClick = { closeAnd(onDuplicate) },
                )
                // Selecting marks only this row through rowSelection.select.
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_select_row),
                    icon = { Icon(painterResource(Res.drawable.check_circle), contentDescription = null, modifier = Modifier.size(13.dp)) },
                    onClick = { closeAnd(onSelect) },
                )
                // Deletes through editor.deleteRow with this row's note id.
                DatabaseMenuOption(
                    title = stringResource(Res.string.database_delete_row),
                    icon = { Icon(painterResource(Res.drawable.delete), contentDescription = null, modifier = Modifier.size(13.dp)) },
                    onClick = { closeAnd(onDelete) },
                )
            }
        }
    }
}
