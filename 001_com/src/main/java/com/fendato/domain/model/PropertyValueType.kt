package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** The kind of value a property holds; serialized and stored by constant name. */
@Serializable
enum class PropertyValueType {
    TEXT, PHONE, EMAIL, LINK, DATE, SINGLE_CHOICE, TAGS, PERSON, CHECKBOX, NUMBER, FORMULA;

    /** The value is a date range ([PropertyBlock.date] to [PropertyBlock.endDate]). */
    val holdsDate: Boolean get() = this == DATE

    /** The value is a list of tag names: one for a single choice, any number for tags. */
    val holdsTags: Boolean get() = this == SINGLE_CHOICE || this == TAGS
    val allowsManyTags: Boolean get() = this == TAGS

    /** The value is a list of person note ids. */
    val holdsPeople: Boolean get() = this == PERSON
    val holdsCheck: Boolean get() = this == CHECKBOX

    /** The value is a number written as text. */
    val holdsNumber: Boolean get() = this == NUMBER
    val holdsFormula: Boolean get() = this == FORMULA
}
