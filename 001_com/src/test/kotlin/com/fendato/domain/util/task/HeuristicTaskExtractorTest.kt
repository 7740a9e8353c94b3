package com.fendato.domain.util.task

import kotlin.test.Test
import kotlin.test.assertEquals

class HeuristicTaskExtractorTest {
    private val extractor = HeuristicTaskExtractor()

    @Test
    fun spokenTextSplitsIntoTasksWithoutLeadIns() {
        val tasks = extractor.extractTasks(
            "I need to buy salt and pepper, and then call mom. Remind me to water the plants!\n2. pay rent",
        )
        assertEquals(listOf("Buy salt and pepper", "Call mom", "Water the plants", "Pay rent"), tasks)
    }

    @Test
    fun textWithoutWordsHasNoTasks() {
        // Only punctuation, spaces and a newline give an empty list.
        assertEquals(emptyList(), extractor.extractTasks(" . \n - "))
    }
}
