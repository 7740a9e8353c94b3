/*
 * Maps an updater state to a full-width banner, or to nothing for Idle, Checking and UpToDate.
 * DisplayUpdateBanner picks a banner for the state and passes the caller's callbacks down to
 * private banner composables. Every banner gets its frame and padding from bannerModifier and its
 * colours from the file-level palette, so error banners share one look and update banners another.
 * The banners keep no state of their own: they redraw from the state passed in and report every
 * click through the caller's lambdas.
 */
package io.pelvenor.display.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.pelvenor.host.desktop.updater.UpdaterState

/**
 * Banner surface for the updater UI — renders one banner per
 * [UpdaterState] arm, or nothing for the background arms.
 *
 *  - [UpdaterState.Idle], [UpdaterState.Checking], [UpdaterState.UpToDate]
 *    render nothing.
 *  - A state change replaces the previous banner wholesale; banners
 *    never stack.
 */
@Composable
public fun DisplayUpdateBanner(
    state: UpdaterState,
    onDownload: (UpdaterState.Available) -> Unit,
    onSkip: (latestVersion: String) -> Unit,
    onOpenReleasePage: (String) -> Unit,
    onCheckForUpdate: () -> Unit = {},
    onRetryDownload: (() -> Unit)? = null,
) {
    // For DownloadFailed, the label and the action switch together. When onRetryDownload is
    // supplied, the button reads "Try again" and calls it; when it is left at the default null,
    // the button reads "View release page" and opens state.releaseUrl.
    when (state) {
        // Background arms — render nothing.
        is UpdaterState.Idle,
        is UpdaterState.Checking,
        is UpdaterState.UpToDate,
         -> return

        is UpdaterState.Available -> AvailableBanner(state, onDownload, onSkip)

        is UpdaterState.Downloading -> DownloadingBanner(state)

        is UpdaterState.DownloadFailed ->
            ErrorBanner(
                title = "Download failed",
                reason = state.reason,
                ctaLabel = if (onRetryDownload != null) "Try again" else "View release page",
                onCta = onRetryDownload ?: { onOpenReleasePage(state.releaseUrl) },
            )

        is UpdaterState.VerifyFailed ->
            ErrorBanner(
                title = "Update verification failed",
                reason = state.reason,
                ctaLabel = "View release page",
                onCta = { onOpenReleasePage(state.releaseUrl) },
            )

        is UpdaterState.LaunchFailed ->
            ErrorBanner(
                title = "Could not launch installer",
                reason = state.reason,
                // No CTA for this arm.
                ctaLabel = null,
                onCta = null,
            )

        is UpdaterState.NoInstallerForOs ->
            NoInstallerBanner(state, onOpenReleasePage)

        is UpdaterState.CheckFailed -> CheckFailedBanner(state, onCheckForUpdate)
    }
}

// --- Available -------------------------------------------------------------

@Composable
private fun AvailableBanner(
    state: UpdaterState.Available,
    onDownload: (UpdaterState.Available) -> Unit,
    onSkip: (String) -> Unit,
) {
    // Every banner uses this layout: a column with 6dp gaps inside the shared frame.
    Column(
        modifier = bannerModifier(updateBannerBg, updateBannerBorder),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = "Update available — v${state.latestVersion}",
            color = actionColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        // Both buttons take weight 1f, so Download and Skip split the row width evenly after the
        // 8dp gap.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Passes the whole Available state back, so the caller receives every field of this
            // state, not just the version.
            Button(
                onClick = { onDownload(state) },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = actionColor),
            ) {
                Text("Download", color = actionText, fontSize = 12.sp)
            }
            // Skip reports only the version string; for example, a state with latestVersion
            // "2.1.0" calls onSkip("2.1.0").
            OutlinedButton(
                onClick = { onSkip(state.latestVersion) },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = textMuted),
            ) {
                Text("Skip", fontSize = 12.sp)
            }
        }
    }
}

// --- Downloading -----------------------------------------------------------

@Composable
private fun DownloadingBanner(state: UpdaterState.Downloading) {
    Column(
        modifier = bannerModifier(updateBannerBg, updateBannerBorder),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // progressNote is shown exactly as given. The bar below gets no progress value, so it
        // animates without showing a fraction.
        Text(
            text = state.progressNote,
            color = textMuted,
            fontSize = 13.sp,
        )
        // Indeterminate progress.
        LinearProgressIndicator(
            modifier = Modifier.fillMaxWidth(),
            color = actionColor,
            trackColor = updateBannerBorder,
        )
    }
}

// --- Error arms ------------------------------------------------------------

@Composable
private fun ErrorBanner(
    title: String,
    reason: String,
    ctaLabel: String?,
    onCta: (() -> Unit)?,
) {
    // The border is dangerColor at 35% alpha, the same frame CheckFailedBanner uses.
    Column(
        modifier = bannerModifier(errorBannerBg, dangerColor.copy(alpha = 0.35f)),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = title,
            color = dangerColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = reason,
            color = textMuted,
            fontSize = 12.sp,
        )
        // The button appears only when both the label and the action are non-null. LaunchFailed
        // passes null for both, so its banner shows only the title and the reason.
        if (ctaLabel != null && onCta != null) {
            OutlinedButton(
                onClick = onCta,
                colors = ButtonDefaults.outlinedButtonColors(contentColor = textColor),
            ) {
                Text(ctaLabel, fontSize = 12.sp)
            }
        }
    }
}

/**
 * This banner uses the update colours rather than the error colours, because a newer version does
 * exist; only the installer for this OS is missing.
 */
@Composable
private fun NoInstallerBanner(
    state: UpdaterState.NoInstallerForOs,
    onOpenReleasePage: (String) -> Unit,
) {
    // os.name is read on every recomposition. orEmpty keeps a missing property from putting the
    // word "null" into the sentence below.
    val osName = System.getProperty("os.name").orEmpty()
    Column(
        modifier = bannerModifier(updateBannerBg, updateBannerBorder),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = "Update available — no installer for your OS yet",
            color = actionColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = "Version ${state.latestVersion} is out, but a $osName build isn't published yet.",
            color = textMuted,
            fontSize = 12.sp,
        )
        // With no releaseNotesUrl, no button is drawn. The url goes to onOpenReleasePage, the same
        // callback the error banners use for releaseUrl.
        state.releaseNotesUrl?.let { url ->
            OutlinedButton(
                onClick = { onOpenReleasePage(url) },
                colors = ButtonDefaults.outlinedButtonColors(contentColor = textColor),
            ) {
                Text("View release notes", fontSize = 12.sp)
            }
        }
    }
}

/**
 * Unlike ErrorBanner, this banner always offers a retry. onRetry is the caller's onCheckForUpdate,
 * whose default {} leaves the button doing nothing when no callback is supplied.
 */
@Composable
private fun CheckFailedBanner(
    state: UpdaterState.CheckFailed,
    onRetry: () -> Unit,
) {
    Column(
        modifier = bannerModifier(errorBannerBg, dangerColor.copy(alpha = 0.35f)),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Text(
            text = "Update check failed",
            color = dangerColor,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
        )
        Text(
            text = state.reason,
            color = textMuted,
            fontSize = 12.sp,
        )
        // The callback is passed through unchanged, so each click starts one new check through the
        // caller.
        OutlinedButton(
            onClick = onRetry,
            colors = ButtonDefaults.outlinedButtonColors(contentColor = textColor),
        ) {
            Text("Try again", fontSize = 12.sp)
        }
    }
}

// --- Helpers ---------------------------------------------------------------

private fun bannerModifier(bg: Color, border: Color) =
    Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(0.dp))
        .background(bg)
        .border(1.dp, border)
        .padding(horizontal = 12.dp, vertical = 8.dp)

// --- Palette ---------------------------------------------------------------

private val updateBannerBg = Color(0xFF1A2A18)
/**
 * Serves as the border of the update banners and as the progress track in DownloadingBanner.
 */
private val updateBannerBorder = Color(0xFF2D5C2A)
/**
 * The background of ErrorBanner and CheckFailedBanner.
 */
private val errorBannerBg = Color(0xFF2A0E12)
/**
 * Used for the update headlines, the Download button fill and the progress bar.
 */
private val actionColor = Color(0xFF4CAF50)
/**
 * Text colour for the Download label, which sits on the actionColor fill.
 */
private val actionText = Color(0xFFFFFFFF)
/**
 * Used for reason and detail text, the progress note and the Skip button's content.
 */
private val textMuted = Color(0xFF9E9E9E)
/**
 * Colours the error titles and, at 35% alpha, the error borders.
 */
private val dangerColor = Color(0xFFF44336)
/**
 * Content colour for the outlined buttons in the error, check-failed and no-installer banners.
 */
private val textColor = Color(0xFFE0E0E0)
