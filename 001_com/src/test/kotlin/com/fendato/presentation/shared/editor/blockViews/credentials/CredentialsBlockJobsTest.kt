/*
 * Drives a NoteEditorViewModel over a real Room database in a temporary directory, taking a
 * credentials block from insertion to a saved login. The test inserts the block and checks that it
 * is queued in GlobalEditorState for its form. It then passes a CredentialsEdit with a plain
 * username and a password sealed by a CredentialVault. Finally it waits until the block's iconUrl
 * is filled from a page served by a local HttpServer. Collaborators the flow should never touch
 * are dynamic proxies that throw on any call, so a stray call fails the test.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import com.fendato.core.security.SyncEncryptionManager
import com.fendato.data.local.prefs.SettingsManager
import com.fendato.data.local.room.entity.NoteMetadataEntity
import com.fendato.data.local.room.getDatabaseBuilder
import com.fendato.data.local.room.getRoomDatabase
import com.fendato.domain.credentials.CredentialEncryption
import com.fendato.domain.credentials.CredentialKeyIndexEntry
import com.fendato.domain.credentials.CredentialKeyStore
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialField
import com.fendato.domain.model.CredentialFieldKind
import com.fendato.domain.model.CredentialKey
import com.fendato.domain.model.CredentialsBlock
import com.fendato.domain.model.CredentialsEdit
import com.fendato.domain.model.NoteContent
import com.fendato.domain.repository.testNoteRepository
import com.fendato.domain.selfhost.crypto.KeyDerivationManager
import com.fendato.domain.space.ActiveSpaceStore
import com.fendato.domain.table.DeviceTableLayoutStore
import com.fendato.domain.util.media.MediaStorageHelper
import com.fendato.domain.util.voice.AudioRecorder
import com.fendato.presentation.home.note.NoteEditorViewModel
import com.fendato.presentation.shared.editor.GlobalEditorState
import com.sun.net.httpserver.HttpServer
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/** A credentials block through the note editor: inserted from the slash menu, saved, its icon fetched. */
class CredentialsBlockJobsTest {
    private val dir = Files.createTempDirectory("fendato_credentials_").toFile()
    private val settings = SettingsManager(dir.resolve("settings.properties"))
    /**
     * The repository sits on a fresh database file inside the temporary directory, which teardown
     * deletes.
     */
    private val repository = testNoteRepository(getRoomDatabase(getDatabaseBuilder(dir.resolve("notes.db").absolutePath)), ActiveSpaceStore(settings))
    /**
     * Port 0 lets the system pick a free port on the loopback address, and the tests read it back
     * through site.address.port.
     */
    private val site = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // The "/" context matches every request path, so the login URL and any other request
        // receive this same page.
        createContext("/") { exchange ->
            val page = """<html><head><link rel="icon" href="/icon.png"></head></html>""".toByteArray()
            // The content length is sent before the body, and use closes the stream, which
            // completes the exchange.
            exchange.sendResponseHeaders(200, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
        start()
    }

    @AfterTest
    fun cleanUp() {
        site.stop(0)
        dir.deleteRecursively()
    }

    /**
     * T must be an interface for Proxy. Any method called on the proxy, including toString, throws
     * an IllegalStateException that names the method.
     */
    private inline fun <reified T> unused(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ -> error("${m.name} not expected") } as T

    /**
     * Keys are kept in memory by id. linkedMapOf keeps insertion order, so listKeyIndex reports
     * keys in the order they were added, and adding an existing id replaces that key.
     */
    private class MemoryKeyStore : CredentialKeyStore {
        val keys = linkedMapOf<String, CredentialKey>()
        override fun listKeyIndex() = keys.values.map { CredentialKeyIndexEntry(it.id, it.createdAt) }
        override fun readKey(keyId: String) = keys[keyId]?.key
        override fun addKey(key: CredentialKey) { keys[key.id] = key }
    }

    @Test
    fun aNewBlockOpensItsFormAndASavedLoginKeepsItsSecretSealedAndGetsTheSiteIcon() = runBlocking {
        // The note is stored with no blocks before the editor loads it.
        repository.saveNote(NoteMetadataEntity("n1", "Logins", createdAt = 1L, updatedAt = 1L), NoteContent(blocks = emptyList()))
        val vm = NoteEditorViewModel(
            repository, MediaStorageHelper(dir.resolve("media")), unused(), unused(), AudioRecorder(),
            CoroutineScope(Dispatchers.Default), DeviceTableLayoutStore(settings), unused(), unused(),
        )
        vm.loadNote("n1")
        // The wait makes the insertion below act on the loaded note.
        vm.isLoading.first { it == false }
        // What the slash menu's "Credentials" item runs.
        val id = vm.insertNewMediaBlock("credentials")
        // Queuing the id here is what lets the form open for the new block.
        assertTrue(id in GlobalEditorState.newCredentialsBlocksAwaitingForm)

        // What the form hands on when saved: the username plain, the password sealed by the vault.
        val vault = CredentialVault(MemoryKeyStore(), SyncEncryptionManager(), KeyDerivationManager())
        // The cast assumes a password field is sealed. Any other result throws a
        // ClassCastException and fails the test.
        val sealed = vault.encrypt(CredentialFieldKind.PASSWORD, "hunter2") as CredentialEncryption.Encrypted
        // The page's icon href "/icon.png" is relative and resolves against this URL's host and
        // port, which gives the value expected further down.
        val loginUrl = "http://127.0.0.1:${site.address.port}/login"
        vm.updateCredentials(
            id,
            CredentialsEdit(
                serviceName = "Mail",
                loginUrl = loginUrl,
                addedFields = listOf(
                    CredentialField("u", CredentialFieldKind.USERNAME, "Username", plainValue = "ann"),
                    CredentialField("p", CredentialFieldKind.PASSWORD, "Password", encryptedValue = sealed.encryptedValue, keyId = sealed.keyId),
                ),
            ),
        )
        // Up to ten seconds are allowed for an emission in which the block's icon has been
        // fetched. single throws if the id is missing or appears twice.
        val saved = withTimeout(10_000) {
            vm.blocks.first { blocks -> (blocks.single { it.id == id } as CredentialsBlock).iconUrl != null }
        }.single { it.id == id } as CredentialsBlock
        assertEquals("http://127.0.0.1:${site.address.port}/icon.png", saved.iconUrl)
        assertEquals("Mail", saved.serviceName)
        // The password keeps no plain copy and is stored only in its sealed form.
        assertEquals("", saved.fields.single { it.id == "p" }.plainValue)
        // Decrypting with the same vault, and so the same in-memory key store, recovers the typed
        // secret.
        assertEquals("hunter2", vault.decrypt(saved.fields.single { it.id == "p" }))
    }
}
