package com.fendato.presentation.home.overview.tasks

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteBlock
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.desktopSystemUsesTwentyFourHourClock
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atTime
import kotlinx.datetime.plus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

/**
 * The tasks as a plain list in the given order: a heading wherever the section label changes,
 * then each task with its tick box, text (opening its note), trailing label and reminder menu.
 */
@Composable
internal fun TaskList(
    blocks: List<NoteBlock>,
    listState: LazyListState,
    contentPadding: PaddingValues,
    modifier: Modifier,
    header: @Composable () -> Unit,
    sectionLabelFor: (NoteBlock) -> String?,
    trailingLabelFor: (NoteBlock) -> String?,
    onToggle: (blockId: String, isChecked: Boolean) -> Unit,
    onSetReminder: (blockId: String, timestamp: Long?) -> Unit,
    onOpenNote: (blockId: String) -> Unit,
) {
    LazyColumn(modifier = modifier, state = listState, contentPadding = contentPadding) {
        item { header() }
        itemsIndexed(blocks, key = { _, block -> block.id }) { index, block ->
            val task = block as? CheckboxBlock ?: return@itemsIndexed
            Column(Modifier.fillMaxWidth().padding(horizontal = 28.dp)) {
                val label = sectionLabelFor(block)
                if (label != null && (index == 0 || sectionLabelFor(blocks[index - 1]) != label)) {
                    Text(
                        label,
                        modifier = Modifier.padding(start = 12.dp, top = 16.dp, bottom = 4.dp),
                        color = MaterialTheme.colorScheme.primary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
                TaskRow(task, trailingLabelFor(block), onToggle, onSetReminder, onOpenNote)
            }
        }
    }
}

@Composable
private fun TaskRow(
    task: CheckboxBlock,
    trailingLabel: String?,
    onToggle: (blockId: String, isChecked: Boolean) -> Unit,
    onSetReminder: (blockId: String, timestamp: Long?) -> Unit,
    onOpenNote: (blockId: String) -> Unit,
) {
    var menuOpen by remember { mutableStateOf(false) }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = task.isChecked, onCheckedChange = { onToggle(task.id, it) })
        Column(Modifier.weight(1f).clickable { onOpenNote(task.id) }.padding(vertical = 6.dp)) {
            Text(
                task.text,
                color = if (task.isChecked) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurface,
                textDecoration = if (task.isChecked) TextDecoration.LineThrough else null,
                style = MaterialTheme.typography.bodyLarge,
            )
            task.reminderTimestamp?.let {
                Text(reminderText(it), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
            }
        }
        trailingLabel?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall) }
        Box {
            IconButton(onClick = { menuOpen = true }) { Icon(Icons.Default.Alarm, contentDescription = "Reminder") }
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                val zone = TimeZone.currentSystemDefault()
                DropdownMenuItem(text = { Text("In 1 hour") }, onClick = {
                    menuOpen = false
                    onSetReminder(task.id, Clock.System.now().toEpochMilliseconds() + 60 * 60 * 1000)
                })
                DropdownMenuItem(text = { Text("Tomorrow 09:00") }, onClick = {
                    menuOpen = false
                    val tomorrow = Clock.System.todayIn(zone).plus(DatePeriod(days = 1))
                    onSetReminder(task.id, tomorrow.atTime(LocalTime(9, 0)).toInstant(zone).toEpochMilliseconds())
                })
                if (task.reminderTimestamp != null) {
                    DropdownMenuItem(text = { Text("Clear reminder") }, onClick = {
                        menuOpen = false
                        onSetReminder(task.id, null)
                    })
                }
            }
        }
    }
}

/** The reminder's day and time in the device's time zone. */
private fun reminderText(timestamp: Long): String {
    val time = Instant.fromEpochMilliseconds(timestamp).toLocalDateTime(TimeZone.currentSystemDefault())
    return formatDate(time.date, DateTextStyle.SHORT_WEEKDAY_SHORT_MONTH_DAY) + ", " +
        formatTimeOfDay(time.hour, time.minute, desktopSystemUsesTwentyFourHourClock())
}
