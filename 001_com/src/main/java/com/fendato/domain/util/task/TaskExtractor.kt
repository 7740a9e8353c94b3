package com.fendato.domain.util.task

/** Finds the separate tasks in free text, such as a spoken note. */
interface TaskExtractor {
    /** The tasks in [text], in the order they were said; empty when there are none. */
    fun extractTasks(text: String): List<String>
}
