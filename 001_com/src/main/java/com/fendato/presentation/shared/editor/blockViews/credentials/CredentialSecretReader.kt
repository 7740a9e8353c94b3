/*
 * Reads decrypted credential values from the vault, gating most reads behind a device-lock unlock
 * prompt with a localized title and description. Single-field reads unlock first, then decrypt.
 * Bulk reads decrypt every encrypted field first and prompt only if at least one value came back.
 * A null from the vault shows a toast saying the field stays locked until the key arrives.
 */
package com.fendato.presentation.shared.editor.blockViews.credentials

import com.fendato.domain.credentials.CredentialUnlockSession
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialField
import com.fendato.domain.util.system.DeviceLockPrompt
import com.fendato.domain.util.system.showNativeToast
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.credentials_locked_until_key_arrives
import fendato.shared.generated.resources.message_unlock_credentials_description
import fendato.shared.generated.resources.message_unlock_credentials_title
import org.jetbrains.compose.resources.getString

class CredentialSecretReader(
    private val credentialVault: CredentialVault,
    private val unlockSession: CredentialUnlockSession,
    private val deviceLockPrompt: DeviceLockPrompt,
) {
    /**
     * A null result means either the unlock was declined or the vault could not decrypt the field.
     */
    suspend fun readAfterUnlock(field: CredentialField): String? {
        if (!unlock()) return null
        return decryptOrShowLocked(field)
    }

    // Returns null if any field can't be decrypted or the unlock is declined.
    suspend fun readAllAfterUnlock(
        fields: List<CredentialField>,
    ): Map<String, String>? {
        // Fields without an encrypted value are skipped, so they never appear in the returned map.
        val encryptedFields = fields.filter { it.encryptedValue != null }
        // The map keeps the input order and is keyed by field id, so a later duplicate id
        // overwrites an earlier one.
        val decryptedValues = LinkedHashMap<String, String>()
        encryptedFields.forEach { field ->
            decryptedValues[field.id] = decryptOrShowLocked(field) ?: return null
        }
        // With nothing to decrypt, such as an empty list or all values null, the empty map is
        // returned without prompting.
        if (decryptedValues.isEmpty()) return decryptedValues
        if (!unlock()) return null
        return decryptedValues
    }

    /**
     * Shows neither the unlock prompt nor the locked toast.
     */
    suspend fun readWithoutUnlock(field: CredentialField): String? =
        credentialVault.decrypt(field)

    private suspend fun unlock(): Boolean =
        unlockSession.unlock(
            deviceLockPrompt,
            getString(Res.string.message_unlock_credentials_title),
            getString(Res.string.message_unlock_credentials_description),
        )


    private suspend fun decryptOrShowLocked(field: CredentialField): String? =
        credentialVault.decrypt(field).also { value ->
            if (value == null) {
                showNativeToast(getString(Res.string.credentials_locked_until_key_arrives))
            }
        }
}
