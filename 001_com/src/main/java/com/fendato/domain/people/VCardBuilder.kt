/*
 * Callers fill the public fields and call add or addWithLabel as a card's properties are read,
 * then call build once to produce the import record; customLabelsByGroup may be filled before or
 * after the details it labels, since labels are matched by group only in build.
 */
package com.fendato.domain.people

import com.fendato.domain.model.PersonDetailKind

/**
 * Accumulates parsed vCard properties into one [ContactToImport].
 *
 * Details remember their group tag when added, and custom labels collected for that group are
 * applied in [build].
 */
internal class VCardBuilder {
    var formattedName = ""
    var structuredName = ""
    var company = ""
    val note = StringBuilder()
    var photoBytes: ByteArray? = null
    val customLabelsByGroup = mutableMapOf<String, String>()

    private val details = mutableListOf<ContactDetailToImport>()
    private val groupsByDetailIndex = mutableMapOf<Int, String>()

    fun add(kind: PersonDetailKind, label: String?, value: String) {
        if (value.isNotBlank()) details.add(ContactDetailToImport(kind, label, value.trim()))
    }

    fun addWithLabel(line: VCardLine, knownLabels: Map<String, String>, kind: PersonDetailKind, value: String) {
        if (value.isBlank()) return
        // Stores the group under details.size before add runs, which is the index the new detail
        // will take; the blank check above guarantees add appends it, keeping indexes aligned.
        line.group?.let { groupsByDetailIndex[details.size] = it }
        add(kind, knownLabels.labelFor(line.types), value)
    }

    fun build(): ContactToImport {
        // A group label replaces the type-derived label, e.g. detail 2 in group item1 with
        // customLabelsByGroup[item1] = Gym gets label Gym.
        val labeledDetails = details.mapIndexed { index, detail ->
            val label = groupsByDetailIndex[index]?.let(customLabelsByGroup::get)
            if (label != null) detail.copy(label = label) else detail
        }
        // Falls back through structured name and company, then the first phone or email value,
        // ending empty if none exist.
        val name = formattedName.ifBlank { structuredName }
            .ifBlank { company }
            .ifBlank {
                labeledDetails
                    .firstOrNull { it.kind == PersonDetailKind.PHONE || it.kind == PersonDetailKind.EMAIL }
                    ?.value.orEmpty()
            }
        return ContactToImport(
            name = name.trim(),
            details = labeledDetails,
            note = note.toString().trim(),
            photoBytes = photoBytes,
        )
    }
}
