/*
 * Turns property types and value types into string resources, and resolves them to display text
 * during composition. PropertyType maps to its resource through labelResource, which is a plain
 * property and so can be read outside composition. displayName then resolves that resource with
 * stringResource. PropertyValueType chooses its resource inline. PropertyBlock.displayLabel uses
 * the built-in type's name when a type is set and falls back to the block's own custom label
 * otherwise.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import androidx.compose.runtime.Composable
import com.fendato.domain.model.PropertyBlock
import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.property_type_checkbox
import fendato.shared.generated.resources.property_type_date
import fendato.shared.generated.resources.property_type_description
import fendato.shared.generated.resources.property_type_due_date
import fendato.shared.generated.resources.property_type_email
import fendato.shared.generated.resources.property_type_formula
import fendato.shared.generated.resources.property_type_link
import fendato.shared.generated.resources.property_type_name
import fendato.shared.generated.resources.property_type_number
import fendato.shared.generated.resources.property_type_people
import fendato.shared.generated.resources.property_type_phone
import fendato.shared.generated.resources.property_type_status
import fendato.shared.generated.resources.property_type_tags
import fendato.shared.generated.resources.property_value_type_checkbox
import fendato.shared.generated.resources.property_value_type_date
import fendato.shared.generated.resources.property_value_type_email
import fendato.shared.generated.resources.property_value_type_formula
import fendato.shared.generated.resources.property_value_type_link
import fendato.shared.generated.resources.property_value_type_number
import fendato.shared.generated.resources.property_value_type_person
import fendato.shared.generated.resources.property_value_type_phone
import fendato.shared.generated.resources.property_value_type_single_choice
import fendato.shared.generated.resources.property_value_type_tags
import fendato.shared.generated.resources.property_value_type_text
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The when has no else branch, so any new PropertyType constant stops compilation until it gets a
 * resource here.
 */
val PropertyType.labelResource: StringResource
    get() = when (this) {
        PropertyType.NAME -> Res.string.property_type_name
        PropertyType.PHONE -> Res.string.property_type_phone
        PropertyType.EMAIL -> Res.string.property_type_email
        PropertyType.DATE -> Res.string.property_type_date
        PropertyType.STATUS -> Res.string.property_type_status
        PropertyType.TAGS -> Res.string.property_type_tags
        PropertyType.PEOPLE -> Res.string.property_type_people
        PropertyType.LINK -> Res.string.property_type_link
        PropertyType.DESCRIPTION -> Res.string.property_type_description
        PropertyType.DUE_DATE -> Res.string.property_type_due_date
        PropertyType.CHECKBOX -> Res.string.property_type_checkbox
        PropertyType.NUMBER -> Res.string.property_type_number
        PropertyType.FORMULA -> Res.string.property_type_formula
    }

@Composable
fun PropertyType.displayName(): String = stringResource(labelResource)

@Composable
fun PropertyValueType.displayName(): String = stringResource(
    when (this) {
        PropertyValueType.TEXT -> Res.string.property_value_type_text
        PropertyValueType.PHONE -> Res.string.property_value_type_phone
        PropertyValueType.EMAIL -> Res.string.property_value_type_email
        PropertyValueType.LINK -> Res.string.property_value_type_link
        PropertyValueType.DATE -> Res.string.property_value_type_date
        PropertyValueType.SINGLE_CHOICE -> Res.string.property_value_type_single_choice
        PropertyValueType.TAGS -> Res.string.property_value_type_tags
        PropertyValueType.PERSON -> Res.string.property_value_type_person
        PropertyValueType.CHECKBOX -> Res.string.property_value_type_checkbox
        PropertyValueType.NUMBER -> Res.string.property_value_type_number
        PropertyValueType.FORMULA -> Res.string.property_value_type_formula
    }
)

/**
 * A set propertyType always wins: a block of type TAGS shows the tags label whatever its
 * customLabel holds. customLabel is used only when propertyType is null.
 */
@Composable
fun PropertyBlock.displayLabel(): String = propertyType?.displayName() ?: customLabel
