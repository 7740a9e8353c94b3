package com.fendato.domain.model

/**
 * Plain-text haystack for finding this block by search: the service name, the login URL
 * and the values of username fields. Blank parts are left out.
 */
fun CredentialsBlock.searchableText(): String = listOf(serviceName, loginUrl)
    .plus(
        fields
            .filter { it.kind == CredentialFieldKind.USERNAME }
            .map { it.plainValue },
    )
    .filter { it.isNotBlank() }
    .joinToString(" ")

/**
 * True when nothing in this block holds anything yet: no service name, no login URL,
 * and no field with a non-blank plain value or an encrypted value.
 */
fun CredentialsBlock.hasNothingFilledIn(): Boolean =
    serviceName.isBlank() &&
        loginUrl.isBlank() &&
        fields.none { it.plainValue.isNotBlank() || it.encryptedValue != null }

/**
 * True when [this] edit describes no actual change, i.e. it equals an edit built
 * from all defaults.
 */
fun CredentialsEdit.changesNothing(): Boolean = this == CredentialsEdit()

/**
 * Applies [edit] to [latest] and returns the block to write back.
 *
 * Fields removed by the edit are dropped; surviving fields keep their order and are
 * matched to [edit]'s changes by field id. Changed values of fields that no longer
 * exist in [latest] are appended, followed by the edit's added fields.
 */
fun applyCredentialsEdit(latest: CredentialsBlock, edit: CredentialsEdit): CredentialsBlock {
    // If an id appears twice in changedFields, the last entry wins.
    val editsById = edit.changedFields.associateBy { it.field.id }
    // Removal wins over a change: a field both removed and changed is dropped, and it isn't
    // adopted below because it still exists in latest.
    val survivors = latest.fields
        .filter { it.id !in edit.removedFieldIds }
        .map { existing ->
            val fieldEdit = editsById[existing.id] ?: return@map existing
            val labelApplied = if (fieldEdit.labelChanged) {
                existing.copy(label = fieldEdit.field.label)
            } else {
                existing
            }
            // Kind, plain value, encrypted value and key id are replaced together, independently
            // of the label.
            if (fieldEdit.valueChanged) {
                labelApplied.copy(
                    kind = fieldEdit.field.kind,
                    plainValue = fieldEdit.field.plainValue,
                    encryptedValue = fieldEdit.field.encryptedValue,
                    keyId = fieldEdit.field.keyId,
                )
            } else {
                labelApplied
            }
        }
    // Fields whose value changed in this edit but which are no longer in the latest block.
    val adoptedFromLostRace = edit.changedFields.mapNotNull { fieldEdit ->
        fieldEdit.field.takeIf { fieldEdit.valueChanged && it.id !in latest.fields.map(CredentialField::id).toSet() }
    }
    // A null in the edit keeps the latest value; an empty string overwrites it.
    return latest.copy(
        serviceName = edit.serviceName ?: latest.serviceName,
        loginUrl = edit.loginUrl ?: latest.loginUrl,
        // A changed login URL clears the icon.
        iconUrl = if (edit.loginUrl != null && edit.loginUrl != latest.loginUrl) null else latest.iconUrl,
        fields = survivors + adoptedFromLostRace + edit.addedFields,
    )
}

/**
 * Dots are allowed in a scheme, so a host like "example.com:8080" also matches here, with
 * "example.com" as the scheme; the host:port check below handles that.
 */
private val urlScheme = Regex("""^([a-zA-Z][a-zA-Z0-9+.-]*):""")

/**
 * The form "Open" should navigate to, or null when there's nothing that could sensibly be
 * opened.
 *
 * A bare hostname ("example.com/login") gets https prepended; `http`/`https` are kept
 * exactly as typed; any other scheme is rejected.
 */
fun openableLoginUrl(loginUrl: String): String? {
    val trimmed = loginUrl.trim()
    if (trimmed.isEmpty()) return null
    val match = urlScheme.find(trimmed) ?: return "https://$trimmed"
    val afterScheme = trimmed.substring(match.value.length)
    // Not a scheme at all, just a host:port pair ("example.com:8080/login").
    if (!afterScheme.startsWith("//") && afterScheme.firstOrNull()?.isDigit() == true) {
        return "https://$trimmed"
    }
    return when (match.groupValues[1].lowercase()) {
        "http", "https" -> trimmed
        else -> null
    }
}
