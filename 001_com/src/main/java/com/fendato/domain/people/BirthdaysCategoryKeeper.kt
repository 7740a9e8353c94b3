/*
 * Watches the People list and the Birthdays category row together, and writes that row when
 * someone has a usable birthday but the row is missing or soft-deleted. Each combined emission
 * goes through birthdaysCategoryRowToSave, and a non-null row is saved and then followed by a sync
 * request. This class never deletes the category.
 */
package com.fendato.domain.people

import com.fendato.data.local.room.dao.CategoryDao
import com.fendato.data.local.room.entity.CategoryEntity
import com.fendato.domain.sync.AutoSyncTrigger
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Keeps the built-in "Birthdays" Category present while anyone on the local People set has a
 * usable birthday detail.
 */
class BirthdaysCategoryKeeper(
    private val peopleRepository: PeopleRepository,
    private val categoryDao: CategoryDao,
    private val appScope: CoroutineScope,
) {
    private var keepingJob: Job? = null

    fun start() {
        // keepingJob is never cleared, so start launches at most one collector per instance.
        if (keepingJob != null) return
        keepingJob = appScope.launch {
            try {
                val someoneHasABirthday = peopleRepository.observePeopleWithDetails()
                    .map { people -> people.any(PersonWithDetails::hasBirthday) }
                    .distinctUntilChanged()

                combine(
                    someoneHasABirthday,
                    categoryDao.observeCategoryById(BIRTHDAYS_CATEGORY_ID),
                ) { needsCategory, existingRow ->
                    if (needsCategory) {
                        // The keeper's own write re-emits the now-live row, which yields null and
                        // stops further writes.
                        birthdaysCategoryRowToSave(existingRow, Clock.System.now().toEpochMilliseconds())
                    } else {
                        null
                    }
                }.collect { rowToSave ->
                    if (rowToSave != null) saveBirthdaysCategory(rowToSave)
                }
            } catch (e: Exception) {
                // A failure here ends collection, and start won't relaunch it.
                e.printStackTrace()
            }
        }
    }

    private suspend fun saveBirthdaysCategory(row: CategoryEntity) {
        try {
            categoryDao.insertOrUpdateCategory(row)
            // Runs only when the write didn't throw.
            AutoSyncTrigger.requestSync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
