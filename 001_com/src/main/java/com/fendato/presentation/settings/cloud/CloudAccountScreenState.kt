package com.fendato.presentation.settings.cloud

import com.fendato.domain.cloud.account.CloudPasswordStrength
import com.fendato.domain.cloud.api.CloudAccountDetails
import com.fendato.domain.cloud.api.CloudSession
import com.fendato.domain.cloud.sync.CloudMediaPassDetails
import com.fendato.domain.cloud.sync.CloudSyncStatus
import com.fendato.domain.selfhost.sync.SelfHostSyncNetwork
import com.fendato.domain.selfhost.sync.SelfHostSyncProgress
import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import org.jetbrains.compose.resources.StringResource

/** Everything the account screen shows at one moment. */
data class CloudAccountScreenState(
    val step: CloudAccountStep = CloudAccountStep.LOADING,

    /** Server page. */
    val serverAddressInput: String = "",
    val serverAddressError: StringResource? = null,

    /** Email page. */
    val email: String = "",

    /** Confirmation-code page. */
    val code: String = "",

    /** Password pages. */
    val password: String = "",
    val passwordAgain: String = "",
    val passwordStrength: CloudPasswordStrength = CloudPasswordStrength.WEAK,

    /** The [password] value [passwordStrength] was measured for. Until the check catches up,
     *  this state still holds the strength of the PREVIOUS password. */
    val passwordStrengthCheckedFor: String = "",

    /** Recovery-words check. */
    val recoveryWordsInput: String = "",

    /** Sign-up page. */
    val newRecoveryWords: String = "",

    /** The user ticked the "I've saved the account recovery words" box. */
    val hasSavedRecoveryWords: Boolean = false,

    /** Signed-in area. */
    val signedInEmail: String = "",
    val accountDetails: CloudAccountDetails? = null,
    val accountDetailsError: String? = null,
    val sessions: List<CloudSession>? = null,
    val sessionsError: String? = null,

    /** Account-area temporary fields. */
    val logOutOtherDevices: Boolean = true,
    val recoveryWordsToShow: String = "",
    val clearNotesOnThisDevice: Boolean = false,

    /** Shared. */
    val isWorking: Boolean = false,

    /** A problem to show the user. */
    val errorMessage: String? = null,

    /** "We sent a new code…" — informational, not a problem. */
    val newCodeSentMessage: String? = null,

    // ── Shared Library ────────────────────────────────────────────────────────────────────
    val syncStatus: CloudSyncStatus = CloudSyncStatus(),
    val syncNetwork: SelfHostSyncNetwork = SelfHostSyncNetwork.WIFI_AND_MOBILE_DATA,
    val mediaSyncProgress: SelfHostSyncProgress? = null,
    val mediaPassDetails: CloudMediaPassDetails? = null,
    /** When set, another sync method is in use and a sign-in can't start. */
    val otherSyncMethodMessage: String? = null,
) {

    /** The last sync problem worded for the user, or null when there is none. */
    val syncProblemMessage: CloudText?
        get() = syncStatus.lastProblem?.let { cloudSyncResultMessage(it, syncNetwork, accountDetails) }

    /** The plan line for the account's subscription, or null without account details or subscription. */
    val planText: CloudText?
        get() = accountDetails?.subscription?.let {
            // Computed on each read from the current clock and time zone, so the text can change
            // between reads of the same state and is not part of equals or copy.
            cloudPlanText(it, Clock.System.now(), TimeZone.currentSystemDefault())
        }

    /** Whether Get Started can be tapped — not while busy or while another sync method is in use. */
    val canStartSignIn: Boolean
        get() = !isWorking && otherSyncMethodMessage == null

    /** The server-address field is hidden while loading, on the sign-up recovery words and in the
     *  signed-in area. */
    val isServerAddressShown: Boolean get() = step !in setOf(
        CloudAccountStep.LOADING,
        CloudAccountStep.SIGN_UP_RECOVERY_WORDS,
    ) && step !in signedInSteps

    /** There is a previous step to go back to. */
    val canGoBack: Boolean get() = previousStepOf(step) != null

    /**
     * A whitespace-only email counts as empty; the address format is not checked.
     */
    val canSendCode: Boolean get() = email.isNotBlank() && !isWorking

    /** The measured strength belongs to the password currently in the box. */
    val isPasswordStrengthKnown: Boolean get() =
        password.isNotEmpty() && passwordStrengthCheckedFor == password

    /** Both boxes hold the same, non-empty password. */
    val doPasswordsMatch: Boolean get() = password.isNotEmpty() && password == passwordAgain

    // A new password is good enough when the two boxes match and its known strength isn't WEAK.
    private val isNewPasswordAccepted: Boolean get() =
        doPasswordsMatch && isPasswordStrengthKnown && passwordStrength != CloudPasswordStrength.WEAK

    /**
     * Six characters is checked by length only, not by content. Also needs a strength measured for
     * this exact password, so a stale result from an earlier password can't enable the button.
     */
    val canCreateAccount: Boolean get() =
        code.length == 6 && isNewPasswordAccepted && !isWorking

    /**
     * The email must be non-blank, but the password only non-empty, so a password of spaces still
     * allows log-in.
     */
    val canLogIn: Boolean get() = email.isNotBlank() && password.isNotEmpty() && !isWorking

    val canCheckRecoveryWords: Boolean get() =
        code.length == 6 && recoveryWordsInput.isNotBlank() && !isWorking

    /**
     * Unlike creating an account or changing the password, no confirmation code is required here,
     * but the two boxes must still match and the strength must be current and not WEAK.
     */
    val canSetNewPassword: Boolean get() = isNewPasswordAccepted && !isWorking

    /** The user can leave only once they say they saved the recovery words. */
    val canFinishSignUp: Boolean get() = hasSavedRecoveryWords && !isWorking

    val canChangePassword: Boolean get() =
        code.length == 6 && isNewPasswordAccepted && !isWorking

    /**
     * Only the six-character code is required; the email fields are not checked here.
     */
    val canChangeEmail: Boolean get() = code.length == 6 && !isWorking

    /**
     * Unlike log-in, no email is needed.
     */
    val canCheckPassword: Boolean get() = password.isNotEmpty() && !isWorking

    /**
     * Needs both a six-character code and a non-empty password; password strength is not
     * considered.
     */
    val canDeleteAccount: Boolean get() =
        code.length == 6 && password.isNotEmpty() && !isWorking
}
