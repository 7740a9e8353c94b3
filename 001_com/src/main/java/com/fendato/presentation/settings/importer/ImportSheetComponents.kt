package com.fendato.presentation.settings.importer

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fendato.domain.util.system.isDesktopPlatform
import com.fendato.presentation.shared.components.FendatoBottomSheetOption
import com.fendato.presentation.shared.components.FendatoButtonPrimary
import com.fendato.presentation.shared.components.FendatoButtonSecondary
import com.fendato.presentation.shared.components.FendatoDesktopMenuOption
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.common_close
import fendato.shared.generated.resources.common_percent_value
import fendato.shared.generated.resources.import_button
import fendato.shared.generated.resources.import_choose_again_hint_desktop
import fendato.shared.generated.resources.import_choose_again_hint_touch
import fendato.shared.generated.resources.import_done
import fendato.shared.generated.resources.import_or_drop_here
import fendato.shared.generated.resources.import_stop
import fendato.shared.generated.resources.upload2
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** Shared sizing for the import sheet's cards. */
internal val ImportSheetContentPadding = 20.dp
/**
 * Keep this radius equal to ChooseBoxCornerRadius so the clip, and the ripple it bounds, match the
 * dashed border's corners.
 */
internal val ImportChooseBoxShape = RoundedCornerShape(14.dp)

/** Minimum height of the choose box. */
private val ChooseBoxMinHeight = 132.dp

/** Corner radius of the choose box's dashed border. */
private val ChooseBoxCornerRadius = 14.dp

/**
 * The stroke width is also the total inset taken from the border's size, half on each side.
 */
private val ChooseBoxBorderWidth = 1.5.dp
/**
 * Dash and gap make a 14.dp repeating period (8.dp on, 6.dp off).
 */
private val ChooseBoxDashLength = 8.dp
private val ChooseBoxDashGap = 6.dp

/** Alpha of the dashed border at rest. */
private const val CHOOSE_BOX_BORDER_ALPHA = 0.25f

/** Alpha of a menu option that isn't available. */
private const val UNAVAILABLE_OPTION_ALPHA = 0.38f

/**
 * Shared by the prompt's upload icon tint and every ImportFadedLine, so changing it fades both
 * together.
 */
private const val FADED_TEXT_ALPHA = 0.6f

/** Alpha of the progress track. */
private const val PROGRESS_TRACK_ALPHA = 0.12f

/** The choose box's resting border color. */
@Composable
internal fun importChooseBorderColor(): Color =
    MaterialTheme.colorScheme.onSurface.copy(alpha = CHOOSE_BOX_BORDER_ALPHA)

/**
 * The "choose or drop a file" box's hint after something is already picked — different wording
 * per platform so the prompt matches what the surface supports.
 */
@Composable
internal fun importChooseAgainHint(): String =
    stringResource(
        if (isDesktopPlatform()) Res.string.import_choose_again_hint_desktop
        else Res.string.import_choose_again_hint_touch,
    )

/**
 * A dashed rounded border around the whole modifier box. The stroke is inset by half its width
 * and the corner radius shrunk by the same amount, so the whole line stays inside the box.
 */
internal fun Modifier.importDashedBorder(color: Color): Modifier =
    drawBehind {
        // Worked example at density 2: the 1.5.dp stroke is 3px and the inset 1.5px. A 200x132dp
        // box (400x264px) then draws a 397x261px rect from (1.5, 1.5), and the 14.dp corners
        // (28px) shrink to 26.5px.
        val stroke = ChooseBoxBorderWidth.toPx()
        val inset = stroke / 2
        drawRoundRect(
            color = color,
            topLeft = Offset(inset, inset),
            size = Size(size.width - stroke, size.height - stroke),
            cornerRadius = CornerRadius(ChooseBoxCornerRadius.toPx() - inset),
            style =
                Stroke(
                    width = stroke,
                    pathEffect = PathEffect.dashPathEffect(
                        intervals = floatArrayOf(ChooseBoxDashLength.toPx(), ChooseBoxDashGap.toPx()),
                    ),
                ),
        )
    }

/**
 * The "choose or drop a file" box every importable section shares: a clipped rounded box with a
 * dashed outline that turns full strength while files are dragged over it (see
 * [importFileDropTarget]).
 *
 * @param isClickable Whether a tap opens the picker; also handed to the drop target.
 * @param onClick Opens the picker; ignored while [isClickable] is false.
 * @param onFilesDropped Paths of files dropped from outside.
 */
@Composable
internal fun ImportChooseBox(
    isClickable: Boolean,
    onClick: () -> Unit,
    onFilesDropped: (List<String>) -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Set only through the drop target's onDragOverChange callback. It turns the border full
    // strength while files hover and returns to the resting color when the callback reports false.
    var isDraggingFilesOver by remember { mutableStateOf(false) }
    // The dragging color is onSurface at full alpha, against the resting CHOOSE_BOX_BORDER_ALPHA
    // of 0.25.
    val borderColor =
        if (isDraggingFilesOver) MaterialTheme.colorScheme.onSurface else importChooseBorderColor()
    // Order matters here. The border draws before the clip, and its half-stroke inset keeps it
    // inside the rounded shape anyway. The clip precedes clickable, so the ripple follows the
    // rounded corners. Padding comes last, so only the content is inset while the border, ripple
    // and drop target cover the whole box.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .heightIn(min = ChooseBoxMinHeight)
                .importDashedBorder(borderColor)
                .clip(ImportChooseBoxShape)
                .clickable(enabled = isClickable, onClick = onClick)
                .importFileDropTarget(
                    isEnabled = isClickable,
                    onFilesDropped = onFilesDropped,
                    onDragOverChange = { isDraggingFilesOver = it },
                ).padding(16.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The content is centered in the box by contentAlignment and sits inside the 16.dp
        // padding.
        content()
    }
}

/** The box content while nothing is picked yet: an upload icon, the title and faded hint lines. */
@Composable
internal fun ImportChoosePrompt(
    title: String,
    hint: String,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            painter = painterResource(Res.drawable.upload2),
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = MaterialTheme.colorScheme.onSurface.copy(alpha = FADED_TEXT_ALPHA),
        )
        Text(
            text = title,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
        )
        // The drop hint is shown only on desktop. Touch platforms show just the title and the hint
        // passed in.
        if (isDesktopPlatform()) {
            ImportFadedLine(stringResource(Res.string.import_or_drop_here))
        }
        ImportFadedLine(hint)
    }
}

/** The box content while the picked file's headline is being read and counted. */
@Composable
internal fun ImportReadingMessage(text: String) {
    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Same 24.dp, 2.dp-stroke spinner as ImportWorkingMessage, so the reading and working
        // states look alike.
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            strokeWidth = 2.dp,
            color = MaterialTheme.colorScheme.onSurface,
        )
        ImportFadedLine(text)
    }
}

/**
 * The box content once a file is picked and counted: the picked label, the counts line, the
 * faded section-specific [extraLines], and the faded re-choose hint.
 */
@Composable
internal fun ImportPickedSummary(
    pickedLabel: String,
    countsLine: String,
    extraLines: List<String>,
    changeHint: String,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A long label wraps to at most two lines and then ellipsizes, keeping the box near its
        // minimum height.
        Text(
            text = pickedLabel,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
        Text(
            text = countsLine,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.Center,
        )
        // Each extra line is capped at two lines. An empty list adds nothing between the counts
        // line and the re-choose hint.
        for (line in extraLines) {
            ImportFadedLine(line, maxLines = 2)
        }
        ImportFadedLine(changeHint)
    }
}

/** A centered faded note — the prompt's subordinate lines use this. */
@Composable
internal fun ImportFadedLine(
    text: String,
    maxLines: Int = Int.MAX_VALUE,
) {
    // With the default Int.MAX_VALUE the text is never cut, so the ellipsis only takes effect when
    // a caller passes a smaller maxLines.
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurface.copy(alpha = FADED_TEXT_ALPHA),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}

/**
 * One option row of the info menu: the compact desktop-menu row on desktop, the bottom-sheet
 * row on touch. [isAvailable] = false fades the whole row.
 */
@Composable
internal fun ImportMenuOption(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    subtitle: String? = null,
    isAvailable: Boolean = true,
) {
    // Only opacity changes for an unavailable option. onClick is still passed through, so the row
    // stays clickable.
    val availabilityModifier =
        if (isAvailable) Modifier else Modifier.alpha(UNAVAILABLE_OPTION_ALPHA)
    if (isDesktopPlatform()) {
        FendatoDesktopMenuOption(
            text = label,
            onClick = onClick,
            modifier = availabilityModifier,
            selected = isSelected,
            subtitle = subtitle,
        )
    } else {
        FendatoBottomSheetOption(
            text = label,
            onClick = onClick,
            modifier = availabilityModifier,
            selected = isSelected,
            subtitle = subtitle,
        )
    }
}

/**
 * The start state's two buttons, one below the other: Import (primary, enabled by
 * [isImportEnabled]) and Close (secondary).
 */
@Composable
internal fun ImportStartButtons(
    isImportEnabled: Boolean,
    onImportClick: () -> Unit,
    onCloseClick: () -> Unit,
) {
    // Both buttons are emitted straight into the caller's layout with no wrapping container. They
    // only stack one below the other when the caller places them in a vertical layout.
    FendatoButtonPrimary(
        text = stringResource(Res.string.import_button),
        onClick = onImportClick,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    start = ImportSheetContentPadding,
                    top = 16.dp,
                    end = ImportSheetContentPadding,
                ),
        enabled = isImportEnabled,
    )
    // Close has no enabled flag, so it stays usable even while Import is disabled.
    FendatoButtonSecondary(
        text = stringResource(Res.string.common_close),
        onClick = onCloseClick,
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    start = ImportSheetContentPadding,
                    top = 10.dp,
                    end = ImportSheetContentPadding,
                ),
    )
}

/** The live progress message: determinate bar, the progress line, the percentage, and Stop. */
@Composable
internal fun ImportProgressMessage(
    doneFraction: Float,
    progressText: String,
    onStopClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = ImportSheetContentPadding, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Neutral foreground fill over a faint track of the same color.
        LinearProgressIndicator(
            progress = { doneFraction },
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurface,
            trackColor = MaterialTheme.colorScheme.onSurface.copy(alpha = PROGRESS_TRACK_ALPHA),
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 lets the progress text take whatever width the percentage leaves and
            // ellipsize on one line, so the percentage is never pushed out of the row.
            Text(
                text = progressText,
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The fraction is rounded, not truncated. For example, 0.996 shows 100 and 0.004 shows
            // 0. It is not clamped here, so a fraction outside 0..1 would show a value below 0 or
            // above 100.
            Text(
                text = stringResource(Res.string.common_percent_value, (doneFraction * 100).roundToInt()),
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Medium,
            )
        }
        FendatoButtonSecondary(
            text = stringResource(Res.string.import_stop),
            onClick = onStopClick,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        )
    }
}

/** The indeterminate working message: a spinner next to the text. */
@Composable
internal fun ImportWorkingMessage(text: String) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = ImportSheetContentPadding, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            strokeWidth = 2.dp,
            color = MaterialTheme.colorScheme.onSurface,
        )
        Text(
            text = text,
            style = MaterialTheme.typography.bodyLarge,
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/** The outcome message: the title, the detail lines, an optional error line, the Done button. */
@Composable
internal fun ImportOutcomeMessage(
    title: String,
    detailLines: List<String>,
    errorLine: String?,
    onDoneClick: () -> Unit,
) {
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = ImportSheetContentPadding, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.bodyLarge,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onSurface,
        )
        // An empty list leaves the title directly above the error line or the Done button.
        for (line in detailLines) {
            Text(
                text = line,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
        // A null errorLine adds no row at all. A present one is capped at four lines so a long
        // message cannot push Done off the sheet.
        if (errorLine != null) {
            Text(
                text = errorLine,
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.error,
                maxLines = 4,
                overflow = TextOverflow.Ellipsis,
            )
        }
        FendatoButtonPrimary(
            text = stringResource(Res.string.import_done),
            onClick = onDoneClick,
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
        )
    }
}
