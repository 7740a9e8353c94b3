package com.fendato.presentation.shared.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import com.fendato.data.local.room.entity.SpaceEntity
import com.fendato.domain.util.system.isDesktopPlatform
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.chevron_down
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.components_select_all
import fendato.shared.generated.resources.components_spaces_all
import fendato.shared.generated.resources.components_spaces_none
import fendato.shared.generated.resources.components_spaces_none_yet
import fendato.shared.generated.resources.components_spaces_some_of_total
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

private val ChoiceSheetButtonPadding = 20.dp
private val ChoiceMenuMinWidth = 160.dp
private val ChoiceMenuMaxWidth = 280.dp
private val ChoiceMenuVerticalPadding = 6.dp
/**
 * Vertical gap between the anchor and the flyout, applied as the menu offset.
 */
private val ChoiceMenuGap = 6.dp
private val ChoiceRowIconSize = 18.dp

/** Rounded shape of the value button. */
private val ValueButtonShape = RoundedCornerShape(8.dp)
private val ValueButtonIconSize = 14.dp
private val ValueButtonMaxTextWidth = 160.dp
/**
 * Fill alpha on `onSurface` for the value button; it applies only while the fill shows.
 */
private const val VALUE_BUTTON_BACKGROUND_ALPHA = 0.08f
private const val VALUE_BUTTON_CONTENT_ALPHA = 0.7f

/**
 * A setting row whose trailing control is one value button that opens
 * its menu. On mobile the menu renders as a bottom sheet that also carries
 * a Close button.
 *
 * @param menuContent The option choices rendered inside the menu; each entry
 *   calls `closeAnd` with the action it wants to run as the menu closes.
 * @param icon Row icon.
 */
@Composable
fun FendatoChoiceRow(
  label: String,
  value: String,
  icon: DrawableResource,
  menuContent: @Composable (closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
  // Local to this row, so each row opens and closes its menu on its own.
  var isMenuOpen by remember { mutableStateOf(false) }

  FendatoBottomSheetOption(
    text = label,
    onClick = { isMenuOpen = true },
    leadingIcon = {
      Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.size(ChoiceRowIconSize),
        tint = MaterialTheme.colorScheme.onSurface,
      )
    },
    trailingContent = {
      FendatoChoiceValueMenu(
        value = value,
        isMenuOpen = isMenuOpen,
        onMenuOpenChange = { isMenuOpen = it },
        menuContent = menuContent,
      )
    },
  )

  // The sheet is shown only off desktop; on desktop the value button's flyout shows the same
  // `menuContent`. One `isMenuOpen` drives both, so a tap on the row or on the value button opens
  // the same menu.
  if (!isDesktopPlatform()) {
    FendatoBottomSheet(
      expanded = isMenuOpen,
      onDismiss = { isMenuOpen = false },
      title = label,
      contentHorizontalPadding = 0.dp,
    ) { closeAnd ->
      Column(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
        // Here `closeAnd` comes from the bottom sheet rather than the flyout. Close passes an
        // empty action, so it only dismisses.
        menuContent(closeAnd)
        FendatoButtonPrimary(
          text = stringResource(Res.string.common_close),
          onClick = { closeAnd {} },
          modifier =
            Modifier.fillMaxWidth()
              .padding(start = ChoiceSheetButtonPadding, end = ChoiceSheetButtonPadding, top = 12.dp),
        )
      }
    }
  }
}

/**
 * The standard Fendato choice widget: a rounded value button whose label shows
 * [value], followed by a chevron. Clicking it opens the options menu - the
 * desktop flyout on desktop; on mobile the caller shows the options itself,
 * as `FendatoChoiceRow` does with a bottom sheet.
 */
@Composable
fun FendatoChoiceValueMenu(
  value: String,
  isMenuOpen: Boolean,
  onMenuOpenChange: (Boolean) -> Unit,
  menuMaxHeight: Dp = Dp.Unspecified,
  menuContent: @Composable (closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
  FendatoChoiceMenu(
    isMenuOpen = isMenuOpen,
    onMenuOpenChange = onMenuOpenChange,
    menuMaxHeight = menuMaxHeight,
    anchor = {
      ChoiceValueButton(value = value, isMenuOpen = isMenuOpen, onClick = { onMenuOpenChange(true) })
    },
    menuContent = menuContent,
  )
}

/**
 * A choice whose trigger is the caller's own [anchor] composable.
 * `menuContent` entries call `closeAnd` with the action to run as the menu closes.
 */
@Composable
fun FendatoChoiceMenu(
  isMenuOpen: Boolean,
  onMenuOpenChange: (Boolean) -> Unit,
  anchor: @Composable () -> Unit,
  menuMaxHeight: Dp = Dp.Unspecified,
  menuContent: @Composable (closeAnd: (() -> Unit) -> Unit) -> Unit,
) {
  Box {
    anchor()
    // The flyout only exists on desktop; on mobile the caller shows the options.
    if (isDesktopPlatform()) {
      // With the default `Dp.Unspecified`, `heightIn` sets no ceiling and the menu grows with its
      // content. Width always stays between 160 and 280 dp.
      FendatoDesktopMenu(
        expanded = isMenuOpen,
        onDismissRequest = { onMenuOpenChange(false) },
        modifier =
          Modifier.widthIn(min = ChoiceMenuMinWidth, max = ChoiceMenuMaxWidth).heightIn(max = menuMaxHeight),
        offset = DpOffset(0.dp, ChoiceMenuGap),
      ) {
        Column(modifier = Modifier.fillMaxWidth().padding(vertical = ChoiceMenuVerticalPadding)) {
          // The action runs before the menu closes, so a throw in it leaves the menu open.
          menuContent { action ->
            action()
            onMenuOpenChange(false)
          }
        }
      }
    }
  }
}

/** Rounded button showing the current [value] followed by a chevron. */
@Composable
private fun ChoiceValueButton(value: String, isMenuOpen: Boolean, onClick: () -> Unit) {
  // One source feeds both hover and click, so the hover state that drives the fill is the button's
  // own. `indication = null` removes the ripple, and the fill is the only press feedback.
  val interactionSource = remember { MutableInteractionSource() }
  val isHovered by interactionSource.collectIsHoveredAsState()
  // The fill shows on hover and while the menu is open; on mobile, where
  // there is no hover, it always shows.
  val showsFill = isHovered || isMenuOpen || !isDesktopPlatform()
  val textColor = MaterialTheme.colorScheme.onSurface.copy(alpha = VALUE_BUTTON_CONTENT_ALPHA)
  val backgroundColor =
    if (showsFill) MaterialTheme.colorScheme.onSurface.copy(alpha = VALUE_BUTTON_BACKGROUND_ALPHA)
    else Color.Transparent
  Row(
    modifier =
      Modifier.clip(ValueButtonShape)
        .background(backgroundColor)
        .hoverable(interactionSource = interactionSource)
        .clickable(
          interactionSource = interactionSource,
          indication = null,
          onClick = onClick,
        )
        .padding(horizontal = 10.dp, vertical = 6.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // Capping the width and ellipsizing a single line keeps a long value from pushing the row's
    // label aside.
    Text(
      text = value,
      style = MaterialTheme.typography.labelSmall,
      color = textColor,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
      modifier = Modifier.widthIn(max = ValueButtonMaxTextWidth),
    )
    Icon(
      painter = painterResource(Res.drawable.chevron_down),
      contentDescription = null,
      modifier = Modifier.padding(start = 4.dp).size(ValueButtonIconSize),
      tint = textColor,
    )
  }
}

/**
 * A setting row that flips a value in place - no menu. It renders a bottom-sheet
 * option whose trailing slot shows a switch that visualizes the current state. Tapping
 * anywhere on the row toggles it.
 *
 * @param icon Row icon.
 * @param isOn Whether the setting is currently enabled, so the switch shows its state.
 */
@Composable
fun FendatoSwitchRow(label: String, icon: DrawableResource, isOn: Boolean, onClick: () -> Unit) {
  // The switch gets only `isOn`; the row's `onClick` does the flip, so the caller must pass the
  // new state back in.
  FendatoBottomSheetOption(
    text = label,
    onClick = onClick,
    leadingIcon = {
      Icon(
        painter = painterResource(icon),
        contentDescription = null,
        modifier = Modifier.size(ChoiceRowIconSize),
        tint = MaterialTheme.colorScheme.onSurface,
      )
    },
    trailingContent = { FendatoSwitch(checked = isOn) },
  )
}

/**
 * One option row carrying a checkbox reflecting [isChecked]. It renders the flat desktop
 * flyout row or the mobile bottom-sheet row depending on the platform, so it can be dropped
 * into either menu. The shared row for multi-select menus such as `FendatoSpaceCheckboxOptions`.
 */
@Composable
fun FendatoCheckboxOption(label: String, isChecked: Boolean, onClick: () -> Unit) {
  // A null `onCheckedChange` leaves the checkbox display-only. The whole row's `onClick` does the
  // toggling, so a tap is never handled twice.
  val checkbox: @Composable () -> Unit = { FendatoCheckbox(isChecked = isChecked, onCheckedChange = null) }
  if (isDesktopPlatform()) {
    FendatoDesktopMenuOption(text = label, onClick = onClick, leadingIcon = checkbox)
  } else {
    FendatoBottomSheetOption(text = label, onClick = onClick, leadingIcon = checkbox)
  }
}

/**
 * The checkbox options of a multi-select space menu, rendered inside a choice menu
 * (desktop flyout, or the mobile bottom sheet via `FendatoChoiceRow`): a "Select all"
 * checkbox that checks or clears every space, followed by one checkbox per space in
 * [spaces] order - toggling `checkedSpaceIds` directly, so the menu stays open for
 * multi-selection and the caller's trigger summarizes the result with
 * `checkedSpacesLabel`.
 */
@Composable
fun FendatoSpaceCheckboxOptions(
  spaces: List<SpaceEntity>,
  checkedSpaceIds: Set<String>,
  onCheckedSpaceIdsChange: (Set<String>) -> Unit,
) {
  val allSpaceIds = spaces.map { it.spaceId }.toSet()
  // Set equality means one checked id outside [spaces] leaves "Select all" unchecked. A click
  // clears everything only when all are checked; any partial selection, empty included, becomes
  // all. With 3 spaces and 1 checked, one click checks all 3.
  FendatoCheckboxOption(
    label = stringResource(Res.string.components_select_all),
    isChecked = checkedSpaceIds == allSpaceIds,
    onClick = { onCheckedSpaceIdsChange(if (checkedSpaceIds == allSpaceIds) emptySet() else allSpaceIds) },
  )
  // Each click hands back a new set with one id added or removed and never calls `closeAnd`, so
  // the menu stays open between toggles.
  spaces.forEach { space ->
    FendatoCheckboxOption(
      label = shownSpaceName(space.displayName),
      isChecked = space.spaceId in checkedSpaceIds,
      onClick = {
        onCheckedSpaceIdsChange(
          if (space.spaceId in checkedSpaceIds) checkedSpaceIds - space.spaceId
          else checkedSpaceIds + space.spaceId
        )
      },
    )
  }
}

/** Summary label for the value button of a multi-select space menu; see `FendatoSpaceCheckboxOptions`. */
@Composable
fun checkedSpacesLabel(spaces: List<SpaceEntity>, checkedSpaceIds: Set<String>): String =
  when {
    // Order matters: with no spaces at all this wins even if stale ids are still checked, and an
    // empty selection is tested before any count comparison.
    spaces.isEmpty() -> stringResource(Res.string.components_spaces_none_yet)
    checkedSpaceIds.isEmpty() -> stringResource(Res.string.components_spaces_none)
    // A single-space total reads as the space name, matching a single-choice menu.
    checkedSpaceIds.size == spaces.size && spaces.size == 1 -> shownSpaceName(spaces.single().displayName)
    // Counts are compared, not ids, so this assumes every checked id belongs to [spaces]. With 3
    // spaces and 2 checked it falls through to the plural "2 of 3", keyed on the total of 3.
    checkedSpaceIds.size == spaces.size ->
      pluralStringResource(Res.plurals.components_spaces_all, spaces.size, spaces.size)
    else ->
      pluralStringResource(
        Res.plurals.components_spaces_some_of_total,
        spaces.size,
        checkedSpaceIds.size,
        spaces.size,
      )
  }
