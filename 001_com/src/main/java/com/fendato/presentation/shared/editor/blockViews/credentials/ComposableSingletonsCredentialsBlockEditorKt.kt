package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.fendato.domain.model.CredentialFieldKind

/** Small primary-tinted icon for a credential field kind. */
internal val credentialKindIcon: @Composable (CredentialFieldKind) -> Unit = { kind: CredentialFieldKind ->
    Icon(
        painter = icon(kind),
        contentDescription = null,
        tint = MaterialTheme.colorScheme.primary,
        modifier = Modifier.size(18.dp),
    )
}
