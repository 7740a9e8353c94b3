package com.fendato.presentation.shared.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeTint

// Sheet header: lays out the top header bar and, on non-desktop platforms, a divider below it.

private fun FendatoFloatingDialogCloseAnd(onDismiss: () -> Unit, action: () -> Unit) {
  // The action runs before dismissal; if it throws, onDismiss is never called.
  action()
  onDismiss()
}

@Composable
private fun FendatoSheetHeader(
    title: String,
    subtitle: String,
    headerAction: FendatoBottomSheetAction,
    cardColor: Color,
    hazeState: HazeState,
    fadeAlpha: Float,
    headerHeight: Dp,
    onActionClick: (FendatoBottomSheetAction) -> Unit,
    modifier: Modifier = Modifier,
) {
  // The 45% tint sits over the blur; the fallback tint is the opaque card color, used when blur
  // cannot be rendered.
  val headerBlurStyle =
      FendatoBlur.regular.copy(
          backgroundColor = cardColor,
          tints = listOf(HazeTint(cardColor.copy(alpha = 0.45f))),
          fallbackTint = HazeTint(cardColor),
      )
  Column(
      modifier = modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start,
  ) {
    // With headerHeight 56.dp and an overhang of 8.dp, the blur covers 64.dp and the placeholder
    // reserves 72.dp, so the placeholder always extends one overhang past the blur.
    val blurHeight = headerHeight + SheetHeaderFadeOverhang
    val placeholderHeight = headerHeight + (SheetHeaderFadeOverhang * 2)
    val floatingActionOffset = headerHeight + 4.dp
    // The bar's own divider is off because a separate, platform-dependent divider is drawn below
    // it.
    FendatoTopHeaderBar(
        showNavigationIcon = false,
        centerTitle = false,
        showDivider = false,
        fadeAlpha = fadeAlpha,
        surfaceColor = cardColor,
        placeholderHeight = placeholderHeight,
        blurHeight = blurHeight,
        floatingActionOffset = floatingActionOffset,
        hazeState = hazeState,
        blurStyle = headerBlurStyle,
        keepContentNonFloatingOnDesktop = false,
        contentPadding =
            topHeaderBarPadding(
                SheetHeaderTopPadding,
                SheetHorizontalPadding,
                SheetHeaderBottomPadding,
            ),
        titleContent = { fendatoSheetHeaderTitle(title = title, subtitle = subtitle) },
        trailingContent = { fendatoSheetHeaderAction(headerAction, onActionClick) },
    )
    if (!isDesktopPlatform()) {
      // The alpha is applied before orHighContrastLine, so that call receives the faded color.
      HorizontalDivider(
          modifier =
              Modifier.padding(horizontal = SheetHorizontalPadding)
                  .padding(bottom = SheetDividerGap),
          color =
              MaterialTheme.colorScheme.outline
                  .copy(alpha = 0.15f)
                  .orHighContrastLine(),
      )
    }
  }
}
