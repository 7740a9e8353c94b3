/*
 * Turns Ember's problem and reply values, which carry data rather than wording, into localized
 * sentences for the user. For each type, a `when` over its subclasses chooses a string resource
 * and its format arguments. For LocalAiUnsupportedReason that choice lives in the private `phrase`
 * and `value` properties, so both resolution paths share it. Composable `text()` functions resolve
 * through `stringResource`, while the suspend `message()`, `friendlyMessage()` and `replyText()`
 * use `getString` and so can run outside composition. A ModelDownloadProblem that wraps a
 * LocalAiUnsupportedReason reuses that reason's `text()`, so its wording is defined only once.
 */
package com.fendato.presentation.ai

import androidx.compose.runtime.Composable
import com.fendato.domain.ai.AiReplyPiece
import com.fendato.domain.ai.LocalAiUnsupportedReason
import com.fendato.domain.ai.external.ExternalAiException
import com.fendato.domain.ai.models.ModelDownloadFailure
import com.fendato.domain.ai.models.ModelDownloadProblem
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_ai_api_key_rejected
import fendato.shared.generated.resources.message_ai_engine_not_bundled
import fendato.shared.generated.resources.message_ai_needs_64_bit_processor
import fendato.shared.generated.resources.message_ai_no_api_key
import fendato.shared.generated.resources.message_ai_no_connection
import fendato.shared.generated.resources.message_ai_no_indexed_notes
import fendato.shared.generated.resources.message_ai_no_processor_build
import fendato.shared.generated.resources.message_ai_nothing_relevant
import fendato.shared.generated.resources.message_ai_provider_error
import fendato.shared.generated.resources.message_ai_provider_unavailable
import fendato.shared.generated.resources.message_ai_rate_limited
import fendato.shared.generated.resources.message_ai_rate_limited_for_seconds
import fendato.shared.generated.resources.message_ai_request_too_large
import fendato.shared.generated.resources.message_ai_timed_out
import fendato.shared.generated.resources.message_model_download_cancelled
import fendato.shared.generated.resources.message_model_download_did_not_complete
import fendato.shared.generated.resources.message_model_download_failed
import fendato.shared.generated.resources.message_model_download_missing_name
import fendato.shared.generated.resources.message_model_download_paused
import fendato.shared.generated.resources.message_model_download_stopped_before_finish
import fendato.shared.generated.resources.message_model_download_stopped_unexpectedly
import fendato.shared.generated.resources.message_model_download_timed_out
import fendato.shared.generated.resources.message_model_download_unknown_model
import fendato.shared.generated.resources.message_model_file_not_usable
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * Fendato-owned, user-facing strings for Ember's problem-bearing types.
 *
 * [LocalAiUnsupportedReason] and [ModelDownloadProblem] carry **data, not prose**.
 * This file is the single place that turns that data into what the user reads.
 *
 * [@Composable] functions resolve through `stringResource`, `suspend` ones through
 * `getString`; both read the same set of resources.
 */

// region LocalAiUnsupportedReason

/** The user-facing sentence for a [LocalAiUnsupportedReason], for a Composable. */
@Composable
fun LocalAiUnsupportedReason.text(): String = when (this) {
    is LocalAiUnsupportedReason.NoBuildForProcessor -> stringResource(phrase, value)
    is LocalAiUnsupportedReason.EngineNotBundledForSystem -> stringResource(phrase, value)
    is LocalAiUnsupportedReason.Needs64BitProcessor -> stringResource(phrase, value)
}

/** As [text], but resolved outside Compose. */
suspend fun LocalAiUnsupportedReason.message(): String = when (this) {
    is LocalAiUnsupportedReason.NoBuildForProcessor -> getString(phrase, value)
    is LocalAiUnsupportedReason.EngineNotBundledForSystem -> getString(phrase, value)
    is LocalAiUnsupportedReason.Needs64BitProcessor -> getString(phrase, value)
}

/**
 * Picks the resource for each reason. The `when` is an expression with no else branch, so the
 * compiler requires every subclass to be listed. A new reason therefore fails to build until it is
 * mapped here and in the other `when`s of this region.
 */
private val LocalAiUnsupportedReason.phrase: StringResource
    get() = when (this) {
        is LocalAiUnsupportedReason.NoBuildForProcessor ->
            Res.string.message_ai_no_processor_build
        is LocalAiUnsupportedReason.EngineNotBundledForSystem ->
            Res.string.message_ai_engine_not_bundled
        is LocalAiUnsupportedReason.Needs64BitProcessor ->
            Res.string.message_ai_needs_64_bit_processor
    }

/**
 * Supplies the single format argument for the resource that `phrase` chose: the processor name for
 * both processor-related reasons, and the operating system name for EngineNotBundledForSystem. For
 * example, Needs64BitProcessor with processorName "x86" gives message_ai_needs_64_bit_processor
 * formatted with "x86".
 */
private val LocalAiUnsupportedReason.value: String
    get() = when (this) {
        is LocalAiUnsupportedReason.NoBuildForProcessor -> processorName
        is LocalAiUnsupportedReason.EngineNotBundledForSystem -> operatingSystemName
        is LocalAiUnsupportedReason.Needs64BitProcessor -> processorName
    }

// endregion

// region ModelDownloadProblem

/** The user-facing sentence for a [ModelDownloadProblem], for a Composable. */
@Composable
fun ModelDownloadProblem.text(): String = when (this) {
    is ModelDownloadFailure -> stringResource(phrase)
    is ModelDownloadProblem.LocalAiCannotRun -> reason.text()
}

/**
 * Maps each ModelDownloadFailure constant to its own resource, which `text()` resolves with no
 * format arguments, so these strings get no details filled in. PAUSED and CANCELLED are shown
 * through the same path as the other failures.
 */
private val ModelDownloadFailure.phrase: StringResource
    get() = when (this) {
        ModelDownloadFailure.TIMED_OUT -> Res.string.message_model_download_timed_out
        ModelDownloadFailure.DOWNLOAD_FAILED -> Res.string.message_model_download_failed
        ModelDownloadFailure.CANCELLED -> Res.string.message_model_download_cancelled
        ModelDownloadFailure.MISSING_FILE_NAME ->
            Res.string.message_model_download_missing_name
        ModelDownloadFailure.UNKNOWN_MODEL ->
            Res.string.message_model_download_unknown_model
        ModelDownloadFailure.DID_NOT_COMPLETE ->
            Res.string.message_model_download_did_not_complete
        ModelDownloadFailure.STOPPED_UNEXPECTEDLY ->
            Res.string.message_model_download_stopped_unexpectedly
        ModelDownloadFailure.STOPPED_BEFORE_FINISH ->
            Res.string.message_model_download_stopped_before_finish
        ModelDownloadFailure.PAUSED -> Res.string.message_model_download_paused
        ModelDownloadFailure.FILE_NOT_USABLE -> Res.string.message_model_file_not_usable
    }

// endregion

// region ExternalAiException

/**
 * The user-facing sentence for an [ExternalAiException], resolved outside Compose.
 */
suspend fun ExternalAiException.friendlyMessage(): String = when (this) {
    is ExternalAiException.NotConfigured ->
        getString(Res.string.message_ai_no_api_key, provider)
    is ExternalAiException.InvalidApiKey ->
        getString(Res.string.message_ai_api_key_rejected, provider)
    is ExternalAiException.RateLimited -> if (retryAfterSeconds != null) {
        // When the provider supplied a wait time, it is passed as the second argument. For
        // example, RateLimited with retryAfterSeconds 30 gives message_ai_rate_limited_for_seconds
        // formatted with the provider and 30.
        getString(Res.string.message_ai_rate_limited_for_seconds, provider, retryAfterSeconds)
    } else {
        // Without a wait time, the shorter resource is used, formatted with the provider alone.
        getString(Res.string.message_ai_rate_limited, provider)
    }
    is ExternalAiException.RequestTooLarge ->
        getString(Res.string.message_ai_request_too_large, provider)
    is ExternalAiException.ProviderUnavailable ->
        getString(Res.string.message_ai_provider_unavailable, provider, statusCode)
    is ExternalAiException.ProviderError ->
        getString(Res.string.message_ai_provider_error, provider, statusCode, detail)
    is ExternalAiException.TimedOut ->
        getString(Res.string.message_ai_timed_out, provider)
    is ExternalAiException.NoConnection ->
        getString(Res.string.message_ai_no_connection, provider)
}

// endregion

// region AiReplyPiece

/** The user-facing text of an [AiReplyPiece], resolved outside Compose. */
suspend fun AiReplyPiece.replyText(): String = when (this) {
    is AiReplyPiece.Text -> text
    // NoIndexedNotes and NothingRelevantInNotes carry no data and are matched by equality rather
    // than `is`. Only Text returns its own content unchanged; the other two come from resources.
    AiReplyPiece.NoIndexedNotes ->
        getString(Res.string.message_ai_no_indexed_notes)
    AiReplyPiece.NothingRelevantInNotes ->
        getString(Res.string.message_ai_nothing_relevant)
}

// endregion
