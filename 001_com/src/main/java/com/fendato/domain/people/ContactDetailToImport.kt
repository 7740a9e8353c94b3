package com.fendato.domain.people

import com.fendato.domain.model.PersonDetailKind

/** Yksi tuonnin arvo yhdellä kentällä. */
data class ContactDetailToImport(
    val kind: PersonDetailKind,
    val label: String?,
    val value: String,
)
