package com.fendato.domain.cloud.api

import com.fendato.domain.cloud.keys.CloudPasswordKeys
import io.ktor.http.HttpMethod

class CloudApiClient {
    suspend fun eraseAccountData(sessionToken: String, loginKey: ByteArray) {
        send(HttpMethod.Post, "account", "erase", sessionToken = sessionToken) {
            eraseAccountDataRequest(loginKey)
        }
    }

    suspend fun sendChangeEmailCode(sessionToken: String, newEmail: String) {
        send(HttpMethod.Post, "account", "email-code", sessionToken = sessionToken) {
            sendChangeEmailCodeRequest(newEmail)
        }
    }

    suspend fun sendDeleteAccountCode(sessionToken: String) {
        // This reuses the same "account/email-code" endpoint as the email-change and
        // password-change codes, so only the request body tells the three apart.
        send(HttpMethod.Post, "account", "email-code", sessionToken = sessionToken) {
            sendDeleteAccountCodeRequest()
        }
    }

    suspend fun sendPasswordChangeCode(sessionToken: String) {
        send(HttpMethod.Post, "account", "email-code", sessionToken = sessionToken) {
            sendPasswordChangeCodeRequest()
        }
    }

    suspend fun changeEmail(
        sessionToken: String,
        newEmail: String,
        code: String,
    ) {
        send(HttpMethod.Post, "auth", "change-email", sessionToken = sessionToken) {
            changeEmailRequest(newEmail, code)
        }
    }

    /**
     * Omitting logOutOtherDevices sends true; a null code is passed through unchanged.
     */
    suspend fun changePassword(
        sessionToken: String,
        loginKey: ByteArray,
        keys: CloudPasswordKeys,
        code: String?,
        logOutOtherDevices: Boolean = true,
    ) {
        send(HttpMethod.Post, "auth", "change-password", sessionToken = sessionToken) {
            // The builder takes logOutOtherDevices before code, the reverse of this method's
            // parameter order.
            changePasswordRequest(loginKey, keys, logOutOtherDevices, code)
        }
    }

}
