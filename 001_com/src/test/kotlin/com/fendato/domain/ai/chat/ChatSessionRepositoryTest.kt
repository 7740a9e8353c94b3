/*
 * Checks the chat session repository on a real Room file. A saved session loads back with its
 * messages, a rename shows in the list, the list is limited to the current space, and a deleted
 * session is gone.
 */
package com.fendato.domain.ai.chat

import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import java.io.File
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ChatSessionRepositoryTest {
    /**
     * Deleting the created file leaves only a unique path, so Room creates a fresh database there.
     */
    private val file = File.createTempFile("fendato_chat_", ".db").also { it.delete() }

    @AfterTest
    fun deleteFiles() {
        listOf("", "-journal", "-wal", "-shm").forEach { File(file.path + it).delete() }
    }

    @Test
    fun savedSessionLoadsBackRenamesAndDeletesPerSpace() = runBlocking {
        val dao = getRoomDatabase(getDatabaseBuilder(file.absolutePath)).chatSessionDao()
        // The repository reads the current space from this flow. Changing its value switches which
        // sessions getSessions returns.
        val space = MutableStateFlow("s1")
        val repository = ChatSessionRepositoryImpl(dao, space)
        // The second message sets activityText to null explicitly. The comparison below must still
        // match after a round trip.
        val messages = listOf(ChatMessage("Trip?", isUser = true), ChatMessage("Lisbon", isUser = false, activityText = null))
        repository.saveSession(ChatSession("c1", "New Chat", messages, 1L, 2L))

        assertEquals(messages, repository.getSession("c1")?.messages)
        repository.renameSession("c1", "Trip")
        assertEquals(listOf("Trip"), repository.getSessions().map { it.title })
        // c1 was saved in s1, so after switching to s2 the list is empty.
        space.value = "s2"
        assertEquals(emptyList(), repository.getSessions())
        // The delete runs while s2 is current; getSession must then return null for c1.
        repository.deleteSession("c1")
        assertNull(repository.getSession("c1"))
    }
}
