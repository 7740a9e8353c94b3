/*
 * Holds reusable composable lambdas for reminder popups. Most draw one drawable through
 * ReminderMenuIcon, and bellOffIcon also passes the theme's error colour. customDateOption and
 * customTimeOption build FendatoDesktopMenuOption rows from a localized label, a click action and
 * a leading icon taken from this object. previousMonthIcon and nextMonthIcon draw chevrons for
 * month navigation. Lambdas that draw the same drawable are distinct values with identical output.
 */
package com.fendato.presentation.shared.components

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.bell_off2
import fendato.shared.generated.resources.calendar_add3
import fendato.shared.generated.resources.calendar_day
import fendato.shared.generated.resources.chevron_left
import fendato.shared.generated.resources.chevron_right
import fendato.shared.generated.resources.clock_circle
import fendato.shared.generated.resources.components_next_month
import fendato.shared.generated.resources.components_previous_month
import fendato.shared.generated.resources.components_reminder_custom_date
import fendato.shared.generated.resources.components_reminder_custom_time
import fendato.shared.generated.resources.history2
import fendato.shared.generated.resources.history3
import fendato.shared.generated.resources.moon_cloud
import fendato.shared.generated.resources.sofa
import fendato.shared.generated.resources.square_arrows_right
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

// Shared composable lambdas used by the reminder popups.
internal object `ComposableSingletons$ReminderPopupsKt` {

    /**
     * calendarDayIcon1, calendarDayIcon2 and calendarDayIcon3 produce identical output; each is a
     * separate value with its own JVM getter name.
     */
    @get:JvmName("getLambda\$1650917851\$Fendato_shared")
    internal val calendarDayIcon1: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.calendar_day)
    }

    @get:JvmName("getLambda\$1542773508\$Fendato_shared")
    internal val calendarDayIcon2: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.calendar_day)
    }

    @get:JvmName("getLambda\$1466934947\$Fendato_shared")
    internal val sofaIcon: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.sofa)
    }

    @get:JvmName("getLambda\$1391096386\$Fendato_shared")
    internal val squareArrowsRightIcon: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.square_arrows_right)
    }

    @get:JvmName("getLambda\$1627536037\$Fendato_shared")
    internal val calendarAddIcon: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.calendar_add3)
    }

    /**
     * The first argument becomes the option's click action. The Boolean is ignored, so the row
     * looks and acts the same whatever its value. The leading icon is read from calendarAddIcon
     * when the lambda runs.
     */
    @get:JvmName("getLambda\$944887152\$Fendato_shared")
    internal val customDateOption: @Composable (() -> Unit, Boolean) -> Unit = { openPicker, _ ->
        FendatoDesktopMenuOption(
            stringResource(Res.string.components_reminder_custom_date),
            openPicker,
            leadingIcon = calendarAddIcon
        )
    }

    /**
     * Passing MaterialTheme.colorScheme.error tints this icon with the theme's error colour, which
     * sets the bell-off choice apart from the neutral icons.
     */
    @get:JvmName("getLambda\$57108320\$Fendato_shared")
    internal val bellOffIcon: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.bell_off2, MaterialTheme.colorScheme.error)
    }

    @get:JvmName("getLambda\$986446338\$Fendato_shared")
    internal val calendarDayIcon3: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.calendar_day)
    }

    /**
     * historyIcon1 and historyIcon2 share the history2 drawable; historyIcon3 uses history3.
     */
    @get:JvmName("getLambda\$_2093752579\$Fendato_shared")
    internal val historyIcon1: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.history2)
    }

    @get:JvmName("getLambda\$_496043098\$Fendato_shared")
    internal val historyIcon2: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.history2)
    }

    @get:JvmName("getLambda\$_968040507\$Fendato_shared")
    internal val historyIcon3: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.history3)
    }

    @get:JvmName("getLambda\$_1440037916\$Fendato_shared")
    internal val moonCloudIcon: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.moon_cloud)
    }

    @get:JvmName("getLambda\$_594435385\$Fendato_shared")
    internal val clockCircleIcon: @Composable () -> Unit = {
        ReminderMenuIcon(Res.drawable.clock_circle)
    }

    /**
     * Mirrors customDateOption, but with the custom-time label and clockCircleIcon as its leading
     * icon; the Boolean argument is likewise ignored.
     */
    @get:JvmName("getLambda\$_105848814\$Fendato_shared")
    internal val customTimeOption: @Composable (() -> Unit, Boolean) -> Unit = { openPicker, _ ->
        FendatoDesktopMenuOption(
            stringResource(Res.string.components_reminder_custom_time),
            openPicker,
            leadingIcon = clockCircleIcon
        )
    }

    /**
     * Unlike the menu icons, these call Icon directly and supply a localized content description,
     * so the chevrons carry accessible labels for the previous and next month.
     */
    @get:JvmName("getLambda\$437688595\$Fendato_shared")
    internal val previousMonthIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.chevron_left),
            contentDescription = stringResource(Res.string.components_previous_month)
        )
    }

    /**
     * Follows the same pattern as previousMonthIcon, using the right chevron.
     */
    @get:JvmName("getLambda\$1107823484\$Fendato_shared")
    internal val nextMonthIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(Res.drawable.chevron_right),
            contentDescription = stringResource(Res.string.components_next_month)
        )
    }
}
