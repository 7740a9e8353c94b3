package com.fendato.presentation.shared.editor.blockViews.property

import com.fendato.domain.model.PropertyType
import com.fendato.domain.model.PropertyValueType
import com.fendato.domain.util.time.DateTextStyle
import com.fendato.domain.util.time.formatDate
import com.fendato.domain.util.time.formatTimeOfDay
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.at
import fendato.shared.generated.resources.calendar
import fendato.shared.generated.resources.check_square
import fendato.shared.generated.resources.hash
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.mail
import fendato.shared.generated.resources.phone
import fendato.shared.generated.resources.sigma
import fendato.shared.generated.resources.tag_user2
import fendato.shared.generated.resources.tags
import fendato.shared.generated.resources.text_type
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.jetbrains.compose.resources.DrawableResource

/** A property's date as the regional settings write it, such as "Mar 5, 2026". */
fun formatPropertyDate(date: LocalDate): String = formatDate(date, DateTextStyle.SHORT_MONTH_DAY_YEAR)

/** A property's time in the 12- or 24-hour clock. */
fun LocalTime.formatPropertyTime(usesTwentyFourHourClock: Boolean): String =
    formatTimeOfDay(hour, minute, usesTwentyFourHourClock)

/** The icon of a value type, shown beside property names. */
fun PropertyValueType.iconResource(): DrawableResource = when (this) {
    PropertyValueType.TEXT -> Res.drawable.text_type
    PropertyValueType.PHONE -> Res.drawable.phone
    PropertyValueType.EMAIL -> Res.drawable.mail
    PropertyValueType.LINK -> Res.drawable.link
    PropertyValueType.DATE -> Res.drawable.calendar
    PropertyValueType.SINGLE_CHOICE, PropertyValueType.TAGS -> Res.drawable.tags
    PropertyValueType.PERSON -> Res.drawable.tag_user2
    PropertyValueType.CHECKBOX -> Res.drawable.check_square
    PropertyValueType.NUMBER -> Res.drawable.hash
    PropertyValueType.FORMULA -> Res.drawable.sigma
}

fun PropertyType.iconResource(): DrawableResource = valueType.iconResource()
