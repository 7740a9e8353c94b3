/*
 * Turns cloud sync and cloud media problems into the words shown in Settings. Sync problems become
 * a CloudText.Phrase, a resource plus its arguments, which a `@Composable` resolves to text later.
 * Media problems are resolved to a String straight away and can only be called from a
 * `@Composable`. A failed media step is worded in two layers: the failure reason is resolved
 * first, then placed into the phrase for the step where it failed.
 */
package com.fendato.presentation.settings.cloud

import androidx.compose.runtime.Composable
import com.fendato.domain.cloud.sync.CloudMediaFailure
import com.fendato.domain.cloud.sync.CloudMediaProblem
import com.fendato.domain.cloud.sync.CloudMediaStep
import com.fendato.domain.cloud.sync.CloudSyncProblem
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.message_cloud_could_not_decrypt
import fendato.shared.generated.resources.message_cloud_media_could_not_ask_download
import fendato.shared.generated.resources.message_cloud_media_could_not_link
import fendato.shared.generated.resources.message_cloud_media_could_not_receive
import fendato.shared.generated.resources.message_cloud_media_could_not_send
import fendato.shared.generated.resources.message_cloud_media_could_not_unlink
import fendato.shared.generated.resources.message_cloud_media_no_account_stream
import fendato.shared.generated.resources.message_cloud_media_reason_cloud_answered
import fendato.shared.generated.resources.message_cloud_media_reason_key_missing
import fendato.shared.generated.resources.message_cloud_media_reason_network_not_picked
import fendato.shared.generated.resources.message_cloud_media_reason_not_decrypted
import fendato.shared.generated.resources.message_cloud_media_reason_storage_answered
import fendato.shared.generated.resources.message_cloud_media_reason_unreachable
import fendato.shared.generated.resources.message_cloud_media_stopped
import fendato.shared.generated.resources.message_cloud_note_unreadable
import fendato.shared.generated.resources.message_cloud_refused_sync
import fendato.shared.generated.resources.message_cloud_server_unreachable
import fendato.shared.generated.resources.message_cloud_signed_out_records_not_cleared
import fendato.shared.generated.resources.message_cloud_storage_link_refused
import fendato.shared.generated.resources.message_cloud_sync_went_wrong
import fendato.shared.generated.resources.message_unknown_error
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The wording each [CloudSyncProblem] gets in Settings, kept as a [CloudText]
 * so it can be turned into words later inside a `@Composable`.
 */
internal fun CloudSyncProblem.asCloudText(): CloudText =
    when (this) {
        // Cases without fields keep Phrase's default empty argument list. The `is` cases below
        // pass their one field, errorCode or httpStatus, as the only argument.
        CloudSyncProblem.SignedOutButRecordsNotCleared ->
            CloudText.Phrase(Res.string.message_cloud_signed_out_records_not_cleared)

        is CloudSyncProblem.CloudRefusedSync ->
            CloudText.Phrase(Res.string.message_cloud_refused_sync, listOf(errorCode))

        // This is the sync problem of that name; CloudMediaFailure has its own ServerUnreachable,
        // which gets separate wording further down.
        CloudSyncProblem.ServerUnreachable ->
            CloudText.Phrase(Res.string.message_cloud_server_unreachable)

        is CloudSyncProblem.StorageLinkRefused ->
            CloudText.Phrase(Res.string.message_cloud_storage_link_refused, listOf(httpStatus))

        CloudSyncProblem.CouldNotDecrypt ->
            CloudText.Phrase(Res.string.message_cloud_could_not_decrypt)

        CloudSyncProblem.NoteUnreadable ->
            CloudText.Phrase(Res.string.message_cloud_note_unreadable)

        // The `when` is used as an expression over a sealed type, so a new CloudSyncProblem case
        // will not compile until it gets wording here.
        CloudSyncProblem.SomethingWentWrong ->
            CloudText.Phrase(Res.string.message_cloud_sync_went_wrong)
    }

/**
 * Returns the resource rather than a String so that CloudMediaProblem.text can format the failure
 * reason into it. Each of these phrases is given exactly one argument, the reason text.
 */
private fun CloudMediaStep.phrase(): StringResource =
    when (this) {
        CloudMediaStep.WHOLE_PASS -> Res.string.message_cloud_media_stopped
        CloudMediaStep.ASKING_FOR_DOWNLOAD -> Res.string.message_cloud_media_could_not_ask_download
        CloudMediaStep.SENDING -> Res.string.message_cloud_media_could_not_send
        CloudMediaStep.LINKING_TO_NOTE -> Res.string.message_cloud_media_could_not_link
        CloudMediaStep.UNLINKING_REMOVED_FILE -> Res.string.message_cloud_media_could_not_unlink
        CloudMediaStep.RECEIVING -> Res.string.message_cloud_media_could_not_receive
    }

@Composable
private fun CloudMediaFailure.text(): String =
    when (this) {
        is CloudMediaFailure.CloudAnswered ->
            stringResource(Res.string.message_cloud_media_reason_cloud_answered, errorCode, httpStatus)
        is CloudMediaFailure.StorageAnswered ->
            stringResource(Res.string.message_cloud_media_reason_storage_answered, httpStatus)
        CloudMediaFailure.ServerUnreachable ->
            stringResource(Res.string.message_cloud_media_reason_unreachable)
        CloudMediaFailure.NotDecrypted ->
            stringResource(Res.string.message_cloud_media_reason_not_decrypted)
        CloudMediaFailure.KeyMissing ->
            stringResource(Res.string.message_cloud_media_reason_key_missing)
        CloudMediaFailure.NetworkNotPicked ->
            stringResource(Res.string.message_cloud_media_reason_network_not_picked)
        is CloudMediaFailure.Other ->
            errorName ?: stringResource(Res.string.message_unknown_error)
    }

/**
 * For example, StepFailed with step SENDING and failure StorageAnswered(httpStatus = 500) first
 * resolves the storage-answered reason with 500. It then formats that string into the
 * could-not-send phrase.
 */
@Composable
internal fun CloudMediaProblem.text(): String =
    when (this) {
        // NoAccountStream carries no step or failure, so its phrase takes no arguments.
        CloudMediaProblem.NoAccountStream ->
            stringResource(Res.string.message_cloud_media_no_account_stream)
        is CloudMediaProblem.StepFailed ->
            stringResource(step.phrase(), failure.text())
    }
