package com.fendato.presentation.shared.editor.blockViews.credentials

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.fendato.domain.credentials.CredentialUnlockSession
import com.fendato.domain.credentials.CredentialVault
import com.fendato.domain.model.CredentialField
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.domain.util.system.rememberDeviceLockPrompt
import org.koin.compose.koinInject

/**
 * 20 seconds.
 */
private const val PASSWORD_REVEAL_MILLIS = 20_000
/**
 * 1.3 seconds.
 */
private const val COPIED_CHECK_MILLIS = 1_300L
/**
 * Twelve U+2022 bullet characters.
 */
private const val HIDDEN_PASSWORD = "\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022\u2022"
private val DesktopLabelWidth = 120.dp
private val DesktopRowMinHeight = 38.dp
private val RevealTimerSpace = 12.dp
private val RowActionGap = 8.dp
private val RevealTimerBottomGap = 8.dp

@Composable
fun rememberCredentialSecretReader(): CredentialSecretReader {
    val vault = koinInject<CredentialVault>()
    val unlockSession = koinInject<CredentialUnlockSession>()
    val deviceLockPrompt = rememberDeviceLockPrompt()
    // Keyed on all three dependencies, so the reader is rebuilt only when one of them changes and
    // is otherwise reused across recompositions.
    return remember(vault, unlockSession, deviceLockPrompt) {
        CredentialSecretReader(vault, unlockSession, deviceLockPrompt)
    }
}

@Composable
fun CredentialFieldRows(
    fields: List<CredentialField>,
    lockedFieldIds: Set<String>,
    inSelectionMode: Boolean,
    onToggleSelection: () -> Unit,
) {
    // One reader is shared by every row in the list instead of one per row.
    val secretReader = rememberCredentialSecretReader()
    CredentialsDivider()
    Column(
        modifier = Modifier.fillMaxWidth().padding(all = if (isDesktopPlatform()) 6.dp else 0.dp),
    ) {
        // Each row is keyed by field id, so a row's remembered state follows its field when fields
        // are inserted, removed or reordered.
        fields.forEachIndexed { index, field ->
            key(field.id) {
                // On mobile, rows after the first are separated by an inset divider
                if (index > 0 && !isDesktopPlatform()) {
                    CredentialsDivider(Modifier.padding(start = 16.dp))
                }
                CredentialFieldRow(
                    field = field,
                    isLocked = field.id in lockedFieldIds,
                    secretReader = secretReader,
                    inSelectionMode = inSelectionMode,
                    onToggleSelection = onToggleSelection,
                )
            }
        }
    }
}
