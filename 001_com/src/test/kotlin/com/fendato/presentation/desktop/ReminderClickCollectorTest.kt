/*
 * Tests that a reminder click passed to ReminderClickCollector opens the task's day. The split
 * must focus the daily pane for that day, the DailyEditorViewModel must select it, and the pending
 * id on ReminderClickBus must be cleared. The view model runs on a real Room database with a
 * scheduler that does nothing and proxies for collaborators that must not be called.
 */
package com.fendato.presentation.desktop

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.model.CheckboxBlock
import com.fendato.domain.model.NoteContent
import com.fendato.domain.reminders.ReminderClickBus
import com.fendato.domain.reminders.ReminderRescheduler
import com.fendato.domain.reminders.ReminderScheduler
import com.fendato.domain.reminders.ReminderTargetResolver
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.space.SpaceRepository
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.daily.DailyEditorViewModel
import com.fendato.presentation.space.SpaceViewModel
import java.lang.reflect.Proxy
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate

class ReminderClickCollectorTest {
    private val dir = Files.createTempDirectory("fendato_reminder_click_").toFile()
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    private val spaces = ActiveSpaceStore(settings)
    private val db = getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath))
    private val repository = testNoteRepository(db, spaces)

    private val appScope = CoroutineScope(Dispatchers.Default)
    /**
     * Held so close can cancel its scope; it stays null if the test stops before the view model is
     * built.
     */
    private var daily: DailyEditorViewModel? = null

    @AfterTest
    fun close() {
        // listOfNotNull skips the view model job when daily was never set. Every job is joined
        // before the database closes.
        runBlocking { listOfNotNull(daily?.viewModelScope?.coroutineContext?.job, appScope.coroutineContext.job).forEach { it.cancelAndJoin() } }
        db.close()
        dir.deleteRecursively()
    }

    /**
     * Any call on one of these proxies throws with the method name, failing the test.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    @Test
    fun clickingADailyTaskReminderOpensThatDay() = runBlocking {
        val day = LocalDate(2099, 5, 4)
        repository.saveDailyNote(day.toString(), NoteContent(blocks = listOf(CheckboxBlock("t1", "Dentist", reminderTimestamp = 4_081_000_000_000))))
        val reminders = object : ReminderScheduler {
            override fun schedule(blockId: String, noteTitle: String, text: String, timestamp: Long) {}
            override fun cancel(blockId: String) {}
        }
        val daily = DailyEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), reminders, AudioRecorder(),
            appScope, DeviceTableLayoutStore(settings), unused(), unused(),
            ReminderRescheduler(db.calendarTaskDao(), db.calendarEventExceptionDao(), db.noteDao(), reminders),
        ).also { daily = it }
        // The split starts on the Empty pane, so a daily pane can only be focused if the click
        // opened it.
        val split = DesktopSplitState().apply { setFocusedPane(DetailPane.Empty) }
        val collector = ReminderClickCollector(
            SpaceViewModel(SpaceRepository(db.spaceDao(), spaces), spaces), daily, mutableStateOf(null), mutableStateOf(true),
            ReminderTargetResolver(db.calendarTaskDao(), db.noteDao()), repository, spaces.activeSpaceId.let { mutableStateOf(it.value) },
            mutableStateOf(false), appScope, split,
        )

        // Marks t1 as pending on the bus first, so the final assertion shows the collector cleared
        // it.
        ReminderClickBus.reminderClicked("t1")
        collector.emit("t1")

        assertEquals(DetailPane.Daily(day), split.focusedPane)
        assertEquals(day, daily.selectedDate.value)
        assertEquals(null, ReminderClickBus.pendingBlockId.value)
    }
}
