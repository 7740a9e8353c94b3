package com.fendato.presentation.settings.cloud

import com.fendato.domain.cloud.api.CloudAccountDetails
import com.fendato.domain.cloud.api.CloudApiErrorCode
import com.fendato.domain.cloud.api.CloudApiException
import com.fendato.domain.cloud.api.CloudServerUnreachableException
import com.fendato.domain.cloud.keys.IncorrectCloudPasswordException
import com.fendato.domain.cloud.keys.IncorrectRecoveryKeyException
import com.fendato.domain.cloud.keys.InvalidRecoveryWordsException
import com.fendato.domain.cloud.sync.CloudSyncResult
import com.fendato.domain.cloud.sync.CloudSyncStatus
import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork
import com.fendato.presentation.sync.waitingForNetworkPhrase

import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.cloud_error_device_already_signed_out
import fendato.shared.generated.resources.cloud_error_email_already_used
import fendato.shared.generated.resources.cloud_error_expired_code
import fendato.shared.generated.resources.cloud_error_incorrect_code
import fendato.shared.generated.resources.cloud_error_incorrect_password
import fendato.shared.generated.resources.cloud_error_invalid_email
import fendato.shared.generated.resources.cloud_error_invalid_recovery_words
import fendato.shared.generated.resources.cloud_error_recovery_words_other_account
import fendato.shared.generated.resources.cloud_error_server_unreachable
import fendato.shared.generated.resources.cloud_error_signed_out
import fendato.shared.generated.resources.cloud_error_something_went_wrong
import fendato.shared.generated.resources.cloud_error_too_many_tries
import fendato.shared.generated.resources.cloud_error_update_required
import fendato.shared.generated.resources.cloud_error_wrong_email_or_password
import fendato.shared.generated.resources.cloud_sync_busy
import fendato.shared.generated.resources.cloud_sync_other_method_on
import fendato.shared.generated.resources.cloud_sync_update_required
import fendato.shared.generated.resources.cloud_synced
import fendato.shared.generated.resources.cloud_synced_with_not_sent

import kotlinx.datetime.TimeZone

import org.jetbrains.compose.resources.getString

/**
 * (none)
 */
private const val EMAIL_CODE_LENGTH = 6

/** The steps on which a new password is picked. */
private val stepsThatPickANewPassword = setOf(
    CloudAccountStep.SIGN_UP_DETAILS,
    CloudAccountStep.RECOVERY_NEW_PASSWORD,
    CloudAccountStep.CHANGE_PASSWORD_CODE,
)

/** The steps that send a password change to the server. */
private val stepsThatSendAPasswordChange = setOf(
    CloudAccountStep.RECOVERY_NEW_PASSWORD,
    CloudAccountStep.CHANGE_PASSWORD_CODE,
)

/** The steps only a signed-in account sees. */
private val signedInSteps = setOf(
    CloudAccountStep.SIGNED_IN,
    CloudAccountStep.CHANGE_PASSWORD,
    CloudAccountStep.CHANGE_PASSWORD_CODE,
    CloudAccountStep.CHANGE_EMAIL,
    CloudAccountStep.CHANGE_EMAIL_CODE,
    CloudAccountStep.RECOVERY_WORDS_PASSWORD,
    CloudAccountStep.SHOW_RECOVERY_WORDS,
    CloudAccountStep.DELETE_ACCOUNT,
)

/** The step that Back goes to from [step], or `null` when there's nowhere to go. */
private fun previousStepOf(step: CloudAccountStep): CloudAccountStep? = when (step) {
    CloudAccountStep.SIGN_UP_EMAIL -> CloudAccountStep.WELCOME
    CloudAccountStep.SIGN_UP_DETAILS -> CloudAccountStep.SIGN_UP_EMAIL
    CloudAccountStep.LOG_IN -> CloudAccountStep.WELCOME
    // Recovery goes back one step at a time: new password, recovery words, recovery email, log in,
    // then welcome.
    CloudAccountStep.RECOVERY_EMAIL -> CloudAccountStep.LOG_IN
    CloudAccountStep.RECOVERY_WORDS -> CloudAccountStep.RECOVERY_EMAIL
    CloudAccountStep.RECOVERY_NEW_PASSWORD -> CloudAccountStep.RECOVERY_WORDS
    // A code step returns to the form that asked for it, not straight to the signed-in screen.
    CloudAccountStep.CHANGE_PASSWORD_CODE -> CloudAccountStep.CHANGE_PASSWORD
    CloudAccountStep.CHANGE_EMAIL_CODE -> CloudAccountStep.CHANGE_EMAIL
    // Every signed-in screen without its own code step goes back to the signed-in overview.
    CloudAccountStep.CHANGE_PASSWORD,
    CloudAccountStep.CHANGE_EMAIL,
    CloudAccountStep.RECOVERY_WORDS_PASSWORD,
    CloudAccountStep.SHOW_RECOVERY_WORDS,
    CloudAccountStep.DELETE_ACCOUNT,
    -> CloudAccountStep.SIGNED_IN
    // These are starting points with no earlier step. The recovery words shown after sign-up also
    // lead nowhere back, so Back can't return to the sign-up forms from there.
    CloudAccountStep.LOADING,
    CloudAccountStep.WELCOME,
    CloudAccountStep.SIGN_UP_RECOVERY_WORDS,
    CloudAccountStep.SIGNED_IN,
    -> null
}

/**
 * The message a failed account request shows. The server's codes are each mapped to words;
 * anything else reads as something having gone wrong rather than as the code itself.
 */
private suspend fun cloudAccountErrorMessage(
    error: Exception,
    serverAddress: String,
    isSignedIn: Boolean,
    isPasswordChange: Boolean = false,
): String =
    when (error) {
        is CloudApiException -> when (error.code) {
            // In a password change a bad request isn't put down to the email, so it reads as a
            // general failure. Anywhere else it is shown as an invalid email.
            CloudApiErrorCode.BAD_REQUEST ->
                if (isPasswordChange) {
                    getString(Res.string.cloud_error_something_went_wrong)
                } else {
                    getString(Res.string.cloud_error_invalid_email)
                }
            // From a sign-in this means wrong details.
            CloudApiErrorCode.INVALID_PASSWORD ->
                if (isSignedIn) {
                    // A signed-in account is told its password is wrong. Before sign-in the
                    // message names email or password without saying which one failed.
                    getString(Res.string.cloud_error_incorrect_password)
                } else {
                    getString(Res.string.cloud_error_wrong_email_or_password)
                }
            CloudApiErrorCode.INCORRECT_CODE ->
                getString(Res.string.cloud_error_incorrect_code)
            CloudApiErrorCode.EXPIRED_CODE ->
                getString(Res.string.cloud_error_expired_code)
            CloudApiErrorCode.TOO_MANY_REQUESTS ->
                getString(Res.string.cloud_error_too_many_tries)
            CloudApiErrorCode.UPGRADE_REQUIRED ->
                getString(Res.string.cloud_error_update_required)
            CloudApiErrorCode.INVALID_TOKEN ->
                getString(Res.string.cloud_error_signed_out)
            // The server no longer knows this device, which reads as the device having already
            // been signed out.
            CloudApiErrorCode.NOT_FOUND ->
                getString(Res.string.cloud_error_device_already_signed_out)
            CloudApiErrorCode.EMAIL_ALREADY_USED ->
                getString(Res.string.cloud_error_email_already_used)
            else -> getString(Res.string.cloud_error_something_went_wrong)
        }
        is CloudServerUnreachableException ->
            getString(Res.string.cloud_error_server_unreachable, serverAddress)
        // The recovery words don't check out by their own math.
        is InvalidRecoveryWordsException ->
            getString(Res.string.cloud_error_invalid_recovery_words)
        // They check out, but they open a different account.
        is IncorrectRecoveryKeyException ->
            getString(Res.string.cloud_error_recovery_words_other_account)
        is IncorrectCloudPasswordException ->
            getString(Res.string.cloud_error_incorrect_password)
        else -> getString(Res.string.cloud_error_something_went_wrong)
    }

/**
 * What one sync pass amounted to, as a line to show.
 */
private fun cloudSyncResultMessage(
    result: CloudSyncResult,
    syncNetwork: SelfHostSyncNetwork,
    accountDetails: CloudAccountDetails,
): CloudText =
    when (result) {
        is CloudSyncResult.Done ->
            if (result.notSentCount == 0) {
                // The argument order must match the placeholders in the string: received, then
                // sent. For example, 4 received and 2 sent gives the arguments [4, 2].
                CloudText.Phrase(
                    Res.string.cloud_synced,
                    listOf(result.receivedCount, result.sentCount),
                )
            } else {
                // This adds the not-sent count as a third argument. For example, 4 received, 2
                // sent and 1 not sent gives [4, 2, 1].
                CloudText.Phrase(
                    Res.string.cloud_synced_with_not_sent,
                    listOf(result.receivedCount, result.sentCount, result.notSentCount),
                )
            }
        is CloudSyncResult.UploadsRefused ->
            uploadsRefusedMessage(result.reason, accountDetails)
        is CloudSyncResult.CloudCopyRemoved ->
            cloudCopyRemovedMessage(result.removedAtMicroseconds, TimeZone.currentSystemDefault())
        // These results carry no data, so they are matched by value rather than by type.
        CloudSyncResult.NotSignedIn ->
            CloudText.Phrase(Res.string.cloud_error_signed_out)
        CloudSyncResult.Busy ->
            CloudText.Phrase(Res.string.cloud_sync_busy)
        CloudSyncResult.UpdateRequired ->
            CloudText.Phrase(Res.string.cloud_sync_update_required)
        CloudSyncResult.AnotherSyncMethodIsOn ->
            CloudText.Phrase(Res.string.cloud_sync_other_method_on)
        // The phrase depends on which network setting sync is waiting for.
        CloudSyncResult.WaitingForAllowedNetwork ->
            CloudText.Phrase(waitingForNetworkPhrase(syncNetwork))
        is CloudSyncResult.Failed ->
            result.problem.asCloudText()
    }

/**
 * Whether either engine finished a whole pass since [previous]: the note engine stopped syncing,
 * or a media pass finished at a new time.
 */
private fun aSyncFinished(previous: CloudSyncStatus, current: CloudSyncStatus): Boolean =
    (previous.isSyncing && !current.isSyncing) ||
        (current.lastMediaPass != null &&
            current.lastMediaPass?.finishedAtMillis != previous.lastMediaPass?.finishedAtMillis)
