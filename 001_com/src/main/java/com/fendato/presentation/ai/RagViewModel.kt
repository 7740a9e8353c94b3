/*
 * Keeps the chat for the UI as read-only StateFlows backed by mutable flows, and answers each
 * question through note search, prompt budgeting and then either the local runtime or an external
 * engine. submitQuery adds the question and an empty reply placeholder, then collects the reply in
 * a lazily started job recorded as activeGenerationJob; only that job clears loading and saves
 * when it ends. Sessions are saved one at a time under a mutex and read back from
 * ChatSessionRepository, while the settings flows are the repository's own. Model files are
 * downloaded, imported, moved aside or restored through ModelDownloadManager, and the embedding
 * setup state drives the setup screen until indexing ends.
 */
package com.fendato.presentation.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fendato.domain.ai.AiGenerationMode
import com.fendato.domain.ai.AiReplyPiece
import com.fendato.domain.ai.KnowledgeMode
import com.fendato.domain.ai.LocalAiUnsupportedReason
import com.fendato.domain.ai.NoteIndexer
import com.fendato.domain.ai.PromptBudgetPlanner
import com.fendato.domain.ai.ReindexProgress
import com.fendato.domain.ai.chat.ChatMessage
import com.fendato.domain.ai.chat.ChatSession
import com.fendato.domain.ai.chat.ChatSessionRepository
import com.fendato.domain.ai.chat.ChatTurn
import com.fendato.domain.ai.external.AiSettingsRepository
import com.fendato.domain.ai.external.ExternalAiEngine
import com.fendato.domain.ai.external.ExternalAiException
import com.fendato.domain.ai.external.ExternalAiProvider
import com.fendato.domain.ai.external.ExternalAiProviderConfig
import com.fendato.domain.ai.models.EMBEDDING_MODEL_FILE
import com.fendato.domain.ai.models.InstalledLocalModel
import com.fendato.domain.ai.models.LocalModelRuntime
import com.fendato.domain.ai.models.ModelDownloadManager
import com.fendato.domain.ai.models.ModelDownloadProgress
import com.fendato.domain.ai.models.removeSoftDeletedModelFiles
import com.fendato.domain.ai.tools.NoteToolCallEvents
import com.fendato.domain.util.sync.ChatSyncEventBus
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.jvm.internal.Ref
import kotlin.time.Clock
import kotlin.uuid.Uuid

/**
 * The AI chat: messages and their streaming, chat history, provider and local model settings,
 * and the note-index setup shown before the first chat.
 */
class RagViewModel(
    val aiSettingsRepository: AiSettingsRepository,
    private val chatSessionRepository: ChatSessionRepository,
    private val externalAiEngine: ExternalAiEngine,
    private val noteIndexer: NoteIndexer,
    private val modelDownloadManager: ModelDownloadManager,
    private val localModelRuntime: LocalModelRuntime,
    noteToolCallEvents: NoteToolCallEvents,
    private val activeSpaceId: StateFlow<String>,
    private val reindexAllNotes: () -> Flow<ReindexProgress>,
) : ViewModel() {
    internal val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages.asStateFlow()

    internal val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    /**
     * Null means this chat has not been saved yet; the first save creates an id and stores it
     * here.
     */
    internal val _currentSessionId = MutableStateFlow<String?>(null)
    val currentSessionId: StateFlow<String?> = _currentSessionId.asStateFlow()

    private val _sessions = MutableStateFlow<List<ChatSession>>(emptyList())
    val sessions: StateFlow<List<ChatSession>> = _sessions.asStateFlow()

    /** Null until availability has been checked. */
    private val _isModelAvailable = MutableStateFlow<Boolean?>(null)
    val isModelAvailable: StateFlow<Boolean?> = _isModelAvailable.asStateFlow()

    /**
     * Checked once at construction: Ready when the embedding model file is already installed, so
     * setup is skipped, otherwise Required. Later, refreshAiAvailability only ever moves Ready
     * back to Required.
     */
    internal val _embeddingSetupState = MutableStateFlow<EmbeddingSetupState>(
        if (modelDownloadManager.isInstalled(EMBEDDING_MODEL_FILE)) EmbeddingSetupState.Ready else EmbeddingSetupState.Required,
    )
    val embeddingSetupState: StateFlow<EmbeddingSetupState> = _embeddingSetupState.asStateFlow()

    internal val _localGeneratorDownloadProgress = MutableStateFlow<ModelDownloadProgress?>(null)
    val localGeneratorDownloadProgress: StateFlow<ModelDownloadProgress?> = _localGeneratorDownloadProgress.asStateFlow()

    internal val _localModelUploadState = MutableStateFlow<LocalModelUploadState>(LocalModelUploadState.Idle)
    val localModelUploadState: StateFlow<LocalModelUploadState> = _localModelUploadState.asStateFlow()

    internal val _localModelUploadProgress = MutableStateFlow(0f)
    val localModelUploadProgress: StateFlow<Float> = _localModelUploadProgress.asStateFlow()

    private val _installedLocalModels = MutableStateFlow<List<InstalledLocalModel>>(emptyList())
    val installedLocalModels: StateFlow<List<InstalledLocalModel>> = _installedLocalModels.asStateFlow()

    /** Models moved aside by a delete that can still be restored. */
    private val _pendingDeletionLocalModelFileNames = MutableStateFlow<Set<String>>(emptySet())
    val pendingDeletionLocalModelFileNames: StateFlow<Set<String>> = _pendingDeletionLocalModelFileNames.asStateFlow()

    private val _uploadedModelFinetuneWarning = MutableStateFlow<String?>(null)
    val uploadedModelFinetuneWarning: StateFlow<String?> = _uploadedModelFinetuneWarning.asStateFlow()

    /**
     * These are the repository's own flows, so values set through the repository's setters show up
     * here directly.
     */
    val aiGenerationMode: StateFlow<AiGenerationMode> = aiSettingsRepository.aiGenerationMode
    val selectedExternalAiProvider: StateFlow<ExternalAiProvider> = aiSettingsRepository.selectedExternalProvider
    val knowledgeMode: StateFlow<KnowledgeMode> = aiSettingsRepository.knowledgeMode
    val maxOutputTokens: StateFlow<Int> = aiSettingsRepository.maxOutputTokens
    val localContextLength: StateFlow<Int> = aiSettingsRepository.localContextLength
    val selectedLocalModelFileName: StateFlow<String?> = aiSettingsRepository.selectedLocalModelFileName

    /**
     * Read once at construction. A non-null value makes refreshModelAvailability report LOCAL mode
     * as unavailable.
     */
    val localAiUnsupportedReason: LocalAiUnsupportedReason? = localModelRuntime.unsupportedReason

    /** The generation whose pieces the chat shows; pieces of any other job are dropped. */
    internal var activeGenerationJob: Job? = null

    /**
     * Set by beginEditingMessage and used, then cleared, by the next submitQuery.
     */
    private var editingMessageId: String? = null
    /**
     * Ids of messages cut away by an edit. They are kept until the next save passes them to the
     * repository, which then clears them.
     */
    private val removedMessageIds = mutableSetOf<String>()
    // One save at a time, in the order asked: a stopped reply's save must not land after a newer one.
    private val sessionSaveLock = Mutex()
    private var embeddingDownloadJob: Job? = null
    private var generatorDownloadJob: Job? = null

    init {
        // drop(1) skips the StateFlow's current value, so only later changes of the active space
        // are handled.
        viewModelScope.launch { activeSpaceId.drop(1).collect(ActiveSpaceChangeCollector(this@RagViewModel)) }
        viewModelScope.launch { ChatSyncEventBus.sessionChanged.collect(ChatSessionSyncCollector(this@RagViewModel)) }
        viewModelScope.launch { noteToolCallEvents.calls.collect(NoteToolCallCollector(this@RagViewModel)) }
        // Models deleted before the app last closed can no longer be restored: their files go now.
        viewModelScope.launch {
            // Each file name returned by the cleanup is unregistered from settings before the
            // installed list is rebuilt, so the list no longer holds removed models.
            removeSoftDeletedModelFiles().forEach(aiSettingsRepository::unregisterLocalModel)
            refreshInstalledLocalModels()
        }
    }

    // region Chat

    fun submitQuery(query: String) {
        // When editing, the edited message and every message after it are cut and their ids
        // remembered; editing the third of five messages keeps the first two. If the id is no
        // longer in the list, the messages stay as they are.
        editingMessageId?.let { editedId ->
            val index = _messages.value.indexOfFirst { it.id == editedId }
            if (index >= 0) {
                removedMessageIds += _messages.value.drop(index).map { it.id }
                _messages.value = _messages.value.take(index)
            }
        }
        editingMessageId = null
        // History is taken before the new question is added, so past turns never include the
        // current question or its empty placeholder.
        val history = turnsOf(_messages.value)
        // The empty non-user reply must stay last: appendToReply writes into it and
        // insertBeforeActivePlaceholder inserts just above it.
        _messages.value = _messages.value + ChatMessage(query, isUser = true) + ChatMessage("", isUser = false)
        _isLoading.value = true
        // Started lazily so activeGenerationJob is assigned before the body runs. Otherwise the
        // finally block could see an older job and skip clearing loading and saving.
        val job = viewModelScope.launch(start = CoroutineStart.LAZY) {
            // The job keeps a reference to itself so its finally block can check whether it is
            // still the active generation.
            val thisJob = coroutineContext[Job]!!
            try {
                replyPieces(query, history).collect(SubmitQueryCollector(this@RagViewModel, thisJob))
            } catch (e: CancellationException) {
                throw e
            } catch (e: ExternalAiException) {
                appendToReply(e.friendlyMessage())
            } catch (e: Exception) {
                appendToReply(e.message ?: e.toString())
            } finally {
                // Only the job that is still active cleans up; a job replaced by a newer submit or
                // cleared by stopGeneration skips this. NonCancellable lets the save finish even
                // while this job is being cancelled.
                if (activeGenerationJob == thisJob) {
                    activeGenerationJob = null
                    _isLoading.value = false
                    withContext(kotlinx.coroutines.NonCancellable) { saveCurrentSession() }
                }
            }
        }
        activeGenerationJob = job
        job.start()
    }

    private suspend fun replyPieces(query: String, history: List<ChatTurn>): Flow<AiReplyPiece> {
        // WORLD_ONLY skips the note search; the other modes search only the active space, for at
        // most 8 chunks.
        val mode = knowledgeMode.value
        val spaces = listOf(activeSpaceId.value)
        val chunks = if (mode == KnowledgeMode.WORLD_ONLY) emptyList() else {
            noteIndexer.search(query, spaces, limit = 8).map { it.chunkText }
        }
        // NOTES_ONLY with no hits answers without calling any model: NothingRelevantInNotes if the
        // space has indexed notes, NoIndexedNotes if it has none.
        if (mode == KnowledgeMode.NOTES_ONLY && chunks.isEmpty()) {
            return flowOf(
                if (noteIndexer.hasIndexedNotes(spaces)) AiReplyPiece.NothingRelevantInNotes else AiReplyPiece.NoIndexedNotes,
            )
        }
        val isLocal = aiGenerationMode.value == AiGenerationMode.LOCAL
        val basePrompt = SYSTEM_PROMPTS.getValue(mode)
        // The planner fits the system prompt, question, history and chunks into the context window
        // minus the output reservation. Local mode uses the configured context length and external
        // mode a fixed 32,000 tokens. After this, only the plan's history and chunks are used.
        val plan = PromptBudgetPlanner.plan(
            totalContextTokens = if (isLocal) localContextLength.value else EXTERNAL_CONTEXT_TOKENS,
            outputReservationTokens = maxOutputTokens.value,
            systemPrompt = basePrompt,
            userQuestion = query,
            candidateHistory = history,
            candidateChunks = chunks,
        )
        // Chunks the plan kept are appended to the system prompt, separated by "---" lines.
        val systemPrompt = if (plan.contextChunks.isEmpty()) basePrompt else {
            basePrompt + "\n\nFrom the user's notes:\n" + plan.contextChunks.joinToString("\n---\n")
        }
        // The local runtime gets the question and the kept chunks, but not the history or the
        // built system prompt. With no local model selected it throws, and submitQuery shows the
        // error as reply text.
        val text = if (isLocal) {
            val fileName = selectedLocalModelFileName.value ?: error("No local model selected")
            localModelRuntime.generate(modelDownloadManager.modelFile(fileName), query, plan.contextChunks, maxOutputTokens.value)
        } else {
            // Note tools are turned on for every mode except WORLD_ONLY.
            externalAiEngine.generate(systemPrompt, plan.history, query, maxOutputTokens.value, useNoteTools = mode != KnowledgeMode.WORLD_ONLY)
        }
        return text.map { AiReplyPiece.Text(it) }
    }

    /** Question and answer pairs of the chat so far, leaving out tool-call status lines. */
    private fun turnsOf(messages: List<ChatMessage>): List<ChatTurn> {
        // Each user message is paired with the next reply; a question without a reply, or a reply
        // without a question, is dropped. [Q1, A1, Q2, Q3, A3] gives (Q1, A1) and (Q3, A3).
        // Activity lines are filtered out first, so a tool status cannot use up a question.
        val turns = mutableListOf<ChatTurn>()
        var question: String? = null
        messages.filter { it.activityText == null }.forEach { message ->
            if (message.isUser) {
                question = message.text
            } else {
                question?.let { turns += ChatTurn(it, message.text) }
                question = null
            }
        }
        return turns
    }

    /**
     * Writes only into a last message that is a reply: an empty reply is replaced, otherwise the
     * text is added after a blank line. Does nothing on an empty list or when the last message is
     * the user's.
     */
    private fun appendToReply(text: String) {
        val updated = _messages.value.toMutableList()
        val last = updated.lastOrNull()?.takeIf { !it.isUser } ?: return
        updated[updated.lastIndex] = last.copy(text = if (last.text.isEmpty()) text else last.text + "\n\n" + text)
        _messages.value = updated
    }

    /** Puts [message] just before the reply being streamed, while a reply is being generated. */
    internal fun insertBeforeActivePlaceholder(message: ChatMessage) {
        // Works only while a generation runs. Inserting at lastIndex puts the message just above
        // the placeholder, which stays last.
        if (activeGenerationJob == null || _messages.value.isEmpty()) return
        val updated = _messages.value.toMutableList()
        updated.add(updated.lastIndex, message)
        _messages.value = updated
    }

    /**
     * The save is launched here because the cancelled job's finally block skips saving once
     * activeGenerationJob is null.
     */
    fun stopGeneration() {
        activeGenerationJob?.cancel()
        activeGenerationJob = null
        _isLoading.value = false
        viewModelScope.launch { saveCurrentSession() }
    }

    /** The next submit replaces this message and everything after it. */
    fun beginEditingMessage(messageId: String) {
        editingMessageId = messageId
    }

    /**
     * Neither saves nor deletes anything: it only forgets the chat in memory, so the next save
     * starts a new session id.
     */
    fun clearChat() {
        activeGenerationJob?.cancel()
        activeGenerationJob = null
        _isLoading.value = false
        _messages.value = emptyList()
        _currentSessionId.value = null
        editingMessageId = null
        removedMessageIds.clear()
    }

    fun clearSession() = clearChat()

    fun reset() {
        clearChat()
        refreshAiAvailability()
    }

    // endregion

    // region History

    private suspend fun saveCurrentSession() = sessionSaveLock.withLock {
        // Empty reply placeholders are dropped unless they carry activity text, and a chat without
        // any user message is not saved.
        val messages = _messages.value.filter { it.isUser || it.text.isNotEmpty() || it.activityText != null }
        if (messages.none { it.isUser }) return@withLock
        val now = Clock.System.now().toEpochMilliseconds()
        // The first save creates a random id and keeps it, so later saves update the same session.
        val id = _currentSessionId.value ?: Uuid.random().toString().also { _currentSessionId.value = it }
        // Title and creation time come from the stored session when there is one, so renames
        // survive. A new session takes the first 60 characters of its first question as its title.
        val existing = chatSessionRepository.getSession(id)
        chatSessionRepository.saveSession(
            ChatSession(
                id = id,
                title = existing?.title ?: messages.first { it.isUser }.text.take(SESSION_TITLE_LENGTH),
                messages = messages,
                createdAt = existing?.createdAt ?: now,
                updatedAt = now,
            ),
            removedMessageIds.toSet(),
        )
        // Cleared only after the save, while still holding the lock, so the ids are handed over
        // exactly once.
        removedMessageIds.clear()
        refreshSessions()
    }

    private suspend fun refreshSessions() {
        _sessions.value = chatSessionRepository.getSessions()
    }

    fun loadSession(sessionId: String) {
        viewModelScope.launch {
            // An unknown id does nothing, leaving the current chat and any running generation as
            // they are.
            val session = chatSessionRepository.getSession(sessionId) ?: return@launch
            activeGenerationJob?.cancel()
            activeGenerationJob = null
            _isLoading.value = false
            editingMessageId = null
            removedMessageIds.clear()
            _currentSessionId.value = session.id
            _messages.value = session.messages
        }
    }

    fun renameSession(sessionId: String, title: String) {
        viewModelScope.launch {
            chatSessionRepository.renameSession(sessionId, title.trim())
            refreshSessions()
        }
    }

    fun deleteSession(sessionId: String) {
        viewModelScope.launch {
            chatSessionRepository.deleteSession(sessionId)
            // The open chat is cleared only if it is the deleted session.
            if (_currentSessionId.value == sessionId) clearChat()
            refreshSessions()
        }
    }

    // endregion

    // region Settings and availability

    fun refreshAiAvailability() {
        // Turning AI off removes the note-index model, so the setup shows again.
        if (_embeddingSetupState.value == EmbeddingSetupState.Ready && !modelDownloadManager.isInstalled(EMBEDDING_MODEL_FILE)) {
            // Only Ready moves back here; other states are left alone, so a running download or
            // indexing keeps its state.
            _embeddingSetupState.value = EmbeddingSetupState.Required
        }
        refreshInstalledLocalModels()
        viewModelScope.launch { refreshSessions() }
    }

    fun refreshModelAvailability() {
        viewModelScope.launch {
            // LOCAL needs a supported runtime, a selected model and that model's file installed.
            // EXTERNAL needs a non-blank API key for the selected provider, which is read inside a
            // coroutine because reading the config suspends.
            _isModelAvailable.value = when (aiGenerationMode.value) {
                AiGenerationMode.LOCAL -> localAiUnsupportedReason == null &&
                    selectedLocalModelFileName.value?.let(modelDownloadManager::isInstalled) == true
                AiGenerationMode.EXTERNAL ->
                    aiSettingsRepository.getProviderConfig(selectedExternalAiProvider.value)?.apiKey?.isNotBlank() == true
            }
        }
    }

    fun refreshInstalledLocalModels() {
        val pending = _pendingDeletionLocalModelFileNames.value
        // Models pending deletion stay listed even though their file has been moved aside, so the
        // UI can still offer restore.
        _installedLocalModels.value = aiSettingsRepository.installedLocalModels.value
            .filter { it.fileName in pending || modelDownloadManager.isInstalled(it.fileName) }
        refreshModelAvailability()
    }

    fun selectKnowledgeMode(mode: KnowledgeMode) = aiSettingsRepository.setKnowledgeMode(mode)

    fun selectMaxOutputTokens(tokens: Int) = aiSettingsRepository.setMaxOutputTokens(tokens)

    fun selectLocalContextLength(tokens: Int) = aiSettingsRepository.setLocalContextLength(tokens)

    fun selectExternalProvider(provider: ExternalAiProvider) {
        aiSettingsRepository.selectExternalProvider(provider)
        refreshModelAvailability()
    }

    fun selectLocalModel(fileName: String) {
        aiSettingsRepository.selectLocalModel(fileName)
        refreshModelAvailability()
    }

    suspend fun getExternalAiConfig(provider: ExternalAiProvider): ExternalAiProviderConfig? =
        aiSettingsRepository.getProviderConfig(provider)

    /** Saves the provider's key and model and makes it the one chats use. */
    fun saveExternalAiConfig(provider: ExternalAiProvider, config: ExternalAiProviderConfig) {
        viewModelScope.launch {
            aiSettingsRepository.saveProviderConfig(provider, config)
            selectExternalProvider(provider)
        }
    }

    fun deleteExternalAiConfig(provider: ExternalAiProvider) {
        viewModelScope.launch {
            aiSettingsRepository.deleteProviderConfig(provider)
            refreshModelAvailability()
        }
    }

    // endregion

    // region Local models

    fun downloadGeneratorModel() {
        // Repeated calls are ignored while a download job is still active.
        if (generatorDownloadJob?.isActive == true) return
        generatorDownloadJob = viewModelScope.launch(block = GeneratorDownloadJob(modelDownloadManager.download(GENERATOR_MODEL_FILE), this))
    }

    fun pauseGeneratorModelDownload() = modelDownloadManager.pause(GENERATOR_MODEL_FILE)

    fun hasResumableGeneratorDownload(): Boolean = modelDownloadManager.hasResumableDownload(GENERATOR_MODEL_FILE)

    fun uploadGeneratorModel(path: String) {
        _localModelUploadState.value = LocalModelUploadState.Uploading
        _localModelUploadProgress.value = 0f
        viewModelScope.launch {
            // Only a successful import registers the model, selects it and refreshes the list.
            val succeeded = Ref.BooleanRef()
            modelDownloadManager.importModel(path).collect(GeneratorUploadCollector(this@RagViewModel, succeeded))
            if (succeeded.element) {
                val file = File(path)
                // Registered under its file name, with the name minus its extension as the display
                // name.
                aiSettingsRepository.registerLocalModel(file.name, file.nameWithoutExtension, false)
                selectLocalModel(file.name)
                refreshInstalledLocalModels()
                // A case-insensitive check on the file name only: "model-Instruct.gguf" passes,
                // while "base.gguf" gets the warning.
                if (INSTRUCTION_TUNED_MARKERS.none { file.name.contains(it, ignoreCase = true) }) {
                    _uploadedModelFinetuneWarning.value =
                        "${file.name} does not look like an instruction-tuned (chat) model, so its replies may not answer questions well."
                }
            }
        }
    }

    fun resetLocalModelUploadState() {
        _localModelUploadState.value = LocalModelUploadState.Idle
        _localModelUploadProgress.value = 0f
    }

    fun dismissUploadedModelFinetuneWarning() {
        _uploadedModelFinetuneWarning.value = null
    }

    /** Moves the model file aside; [restoreLocalModel] can bring it back until the app closes. */
    fun deleteLocalModel(fileName: String) {
        viewModelScope.launch {
            // The file task runs on the IO dispatcher, and the name is marked pending only when
            // the task reports success. Restore works the same way in reverse.
            if (withContext(Dispatchers.IO, DeleteLocalModelTask(fileName))) {
                _pendingDeletionLocalModelFileNames.value += fileName
                refreshInstalledLocalModels()
            }
        }
    }

    fun restoreLocalModel(fileName: String) {
        viewModelScope.launch {
            if (withContext(Dispatchers.IO, RestoreLocalModelTask(fileName))) {
                _pendingDeletionLocalModelFileNames.value -= fileName
                refreshInstalledLocalModels()
            }
        }
    }

    // endregion

    // region Note index setup

    fun startEmbeddingDownload() {
        if (embeddingDownloadJob?.isActive == true) return
        // Repeated calls are ignored while a download job is still active, so one button serves
        // start, download and retry.
        embeddingDownloadJob = viewModelScope.launch(block = EmbeddingDownloadJob(modelDownloadManager.download(EMBEDDING_MODEL_FILE), this))
    }

    fun downloadEmbeddingModel() = startEmbeddingDownload()

    fun retryEmbeddingDownload() = startEmbeddingDownload()

    fun pauseEmbeddingModelDownload() = modelDownloadManager.pause(EMBEDDING_MODEL_FILE)

    /** Stops the download and drops what was fetched. */
    fun cancelEmbeddingDownload() {
        // Cancels both in the manager and in the collecting job, then sets Required directly
        // without waiting for the job to report anything.
        modelDownloadManager.cancel(EMBEDDING_MODEL_FILE)
        embeddingDownloadJob?.cancel()
        _embeddingSetupState.value = EmbeddingSetupState.Required
    }

    fun hasResumableEmbeddingDownload(): Boolean = modelDownloadManager.hasResumableDownload(EMBEDDING_MODEL_FILE)

    /** Indexes every note, then opens the chat. */
    fun proceedAfterEmbeddingModelDownload() {
        viewModelScope.launch {
            // Ready is set only after the whole reindex flow has completed.
            reindexAllNotes().collect(EmbeddingReindexCollector(this@RagViewModel))
            _embeddingSetupState.value = EmbeddingSetupState.Ready
        }
    }

    // endregion

    private companion object {
        const val GENERATOR_MODEL_FILE = "qwen2.5-1.5b-instruct-q8_0.gguf"
        const val EXTERNAL_CONTEXT_TOKENS = 32_000
        const val SESSION_TITLE_LENGTH = 60
        val INSTRUCTION_TUNED_MARKERS = listOf("instruct", "chat", "-it")
        /**
         * getValue throws for any knowledge mode that has no entry in this map.
         */
        val SYSTEM_PROMPTS = mapOf(
            KnowledgeMode.DEFAULT to "You are Fendato's assistant. Use the user's notes when they help and general " +
                "knowledge otherwise. You can search, read and create the user's notes with the tools given.",
            KnowledgeMode.NOTES_ONLY to "You are Fendato's assistant. Answer only from the user's notes; when they " +
                "do not hold the answer, say so. You can search and read the user's notes with the tools given.",
            KnowledgeMode.WORLD_ONLY to "You are Fendato's assistant. Answer from general knowledge.",
        )
    }
}
