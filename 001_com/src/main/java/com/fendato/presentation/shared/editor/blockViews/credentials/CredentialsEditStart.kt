package com.fendato.presentation.shared.editor.blockViews.credentials

import com.fendato.domain.model.CredentialsBlock

/**
 * State of a [CredentialsBlock] when editing starts.
 *
 * @property blockAtStart the block as it was when editing began.
 * @property decryptedSecretsByFieldId decrypted field values keyed by field id.
 */
class CredentialsEditStart(
    val blockAtStart: CredentialsBlock,
    val decryptedSecretsByFieldId: Map<String, String>,
)
