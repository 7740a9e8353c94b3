/*
 * Maps each property value type to its drawable icon, and lets a built-in property type reuse the
 * icon of its value type. Every icon comes from the shared generated resources. There is one
 * mapping to change when a value type is added.
 */
package com.fendato.presentation.shared.editor.blockViews.property

import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.calendar
import fendato.shared.generated.resources.check_square
import fendato.shared.generated.resources.hash
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.mail
import fendato.shared.generated.resources.people2
import fendato.shared.generated.resources.phone
import fendato.shared.generated.resources.sigma
import fendato.shared.generated.resources.square_arrows_right
import fendato.shared.generated.resources.tags
import fendato.shared.generated.resources.text_type
import org.jetbrains.compose.resources.DrawableResource

/** The icon menus show beside a property of this value type. */
fun PropertyValueType.iconResource(): DrawableResource = when (this) {
    // The when has no else branch, so it must cover every PropertyValueType entry. Adding an entry
    // without an icon here stops the build instead of falling back silently.
    // PropertyType.iconResource relies on this mapping too.
    PropertyValueType.TEXT -> Res.drawable.text_type
    PropertyValueType.PHONE -> Res.drawable.phone
    PropertyValueType.EMAIL -> Res.drawable.mail
    PropertyValueType.LINK -> Res.drawable.link
    PropertyValueType.DATE -> Res.drawable.calendar
    PropertyValueType.SINGLE_CHOICE -> Res.drawable.square_arrows_right
    PropertyValueType.TAGS -> Res.drawable.tags
    PropertyValueType.PERSON -> Res.drawable.people2
    PropertyValueType.CHECKBOX -> Res.drawable.check_square
    PropertyValueType.NUMBER -> Res.drawable.hash
    PropertyValueType.FORMULA -> Res.drawable.sigma
}

/** A built-in property shows its value type's icon. */
fun PropertyType.iconResource(): DrawableResource = valueType.iconResource()
