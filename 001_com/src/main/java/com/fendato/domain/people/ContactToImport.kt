/*
 * One contact awaiting import, with its details, note and optional photo bytes.
 */
package com.fendato.domain.people

class ContactToImport(
    val name: String,
    val details: List<ContactDetailToImport>,
    val note: String,
    val photoBytes: ByteArray?
)
