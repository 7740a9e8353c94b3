/*
 * Renders a single-line field for a cover image link, with a link icon, a spinner while a fetch
 * runs and an error line after a failed fetch. The text and two flags are local state, while the
 * fetch state comes from the caller as `coverLinkFetch`. A non-null, unfailed fetch counts as
 * running, and a return to null after a seen run counts as applied. Text leaves through
 * `onCoverLinkSubmitted` either on a multi-character change or on Enter/Done. Both paths first
 * pass it through `webImageAddressOrNull`, so text that yields null is never submitted.
 */
package com.fendato.presentation.home.note

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import com.fendato.domain.util.media.webImageAddressOrNull
import com.fendato.presentation.shared.editor.ImageLinkFetch
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.editor_could_not_load_image_from_link
import fendato.shared.generated.resources.link
import fendato.shared.generated.resources.note_paste_image_link

/**
 * Pasting an **image** address starts the fetch straight away. A typed address is only fetched on
 * Enter or the IME Done action, and only once it is a complete image link.
 */
@Composable
fun CoverLinkField(
    coverLinkFetch: ImageLinkFetch?,
    onCoverLinkSubmitted: (address: String) -> Unit,
    onCoverLinkApplied: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Seeded from the fetch's address only on first composition; `remember` has no key, so later
    // changes to `coverLinkFetch` never overwrite what the user has typed.
    var linkText by remember { mutableStateOf(coverLinkFetch?.address.orEmpty()) }
    // Set on every edit and cleared on every submit, so it tracks whether the visible text still
    // matches the text that was last sent.
    var hasEditedLinkSinceLastTry by remember { mutableStateOf(false) }
    // Nothing here resets this flag, so after the first running fetch, each later change of
    // `coverLinkFetch` to null calls `onCoverLinkApplied` again.
    var hasSeenFetchRunning by remember { mutableStateOf(false) }

    // A failed fetch is not counted as fetching even though it is non-null, so the field is
    // enabled again and the spinner is hidden.
    val isFetching = coverLinkFetch != null && !coverLinkFetch.hasFailed
    // Example: a fetch fails, so the message shows; the user then types one character,
    // `hasEditedLinkSinceLastTry` becomes true and the message hides while `coverLinkFetch` still
    // reports failure.
    val hasFetchFailed = coverLinkFetch?.hasFailed == true && !hasEditedLinkSinceLastTry
    val hintColor = MaterialTheme.colorScheme.outline

    /**
     * Calls `onCoverLinkApplied` once the fetch resets to null after this field has seen it running.
     * The `hasSeenFetchRunning` guard keeps it from firing before any fetch has run.
     */
    LaunchedEffect(coverLinkFetch) {
        // `isFetching` is read from the same composition as the effect key, so it describes the
        // fetch this run was launched for.
        if (isFetching) {
            hasSeenFetchRunning = true
        } else if (coverLinkFetch == null && hasSeenFetchRunning) {
            onCoverLinkApplied()
        }
    }

    /** Submits the field's contents; does nothing unless they are a complete image address. */
    val submitTypedLink: () -> Unit = {
        webImageAddressOrNull(linkText)?.let { address ->
            hasEditedLinkSinceLastTry = false
            // The flag is cleared before submitting so that, if this new fetch fails, its error
            // message is not hidden by the earlier edit.
            onCoverLinkSubmitted(address)
        }
    }

    Column(modifier = modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(CoverLinkFieldShape)
                .background(hintColor.copy(alpha = 0.1f))
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                painter = painterResource(Res.drawable.link),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = hintColor,
            )
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the text area whatever width the icon, spacers and spinner leave, so
            // long links stay on one line inside it.
            Box(Modifier.weight(1f)) {
                // The placeholder is drawn under the text field in the same Box and only while the
                // text is empty, acting as a hint without being part of the value.
                if (linkText.isEmpty()) {
                    Text(
                        text = stringResource(Res.string.note_paste_image_link),
                        color = hintColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
                BasicTextField(
                    value = linkText,
                    onValueChange = { newText ->
                        /**
                         * A paste lands as one change carrying many characters; fetch right away
                         * instead of waiting for Enter.
                         */
                        val wasPasted = newText.length - linkText.length > 1
                        linkText = newText
                        hasEditedLinkSinceLastTry = true
                        val pastedAddress = webImageAddressOrNull(newText)
                        if (wasPasted && pastedAddress != null) {
                            // Example: old text "a" (1 character) and new text of 20 characters
                            // differ by 19, which is more than 1, so a valid image address is sent
                            // without Enter; a typed character differs by 1 and a deletion by
                            // less.
                            hasEditedLinkSinceLastTry = false
                            onCoverLinkSubmitted(pastedAddress)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .onPreviewKeyEvent { event ->
                            val isEnterPress = event.type == KeyEventType.KeyDown &&
                                    (event.key == Key.Enter || event.key == Key.NumPadEnter)
                            // Only KeyDown is matched, so one press submits once rather than again
                            // on key up.
                            if (isEnterPress) submitTypedLink()
                            // Returning true consumes Enter so the field does not handle it too;
                            // every other key returns false and reaches the field as usual.
                            isEnterPress
                        },
                    enabled = !isFetching,
                    textStyle = MaterialTheme.typography.bodyLarge.copy(color = MaterialTheme.colorScheme.onSurface),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri, imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(onDone = { submitTypedLink() }),
                    singleLine = true,
                    cursorBrush = SolidColor(MaterialTheme.colorScheme.secondary),
                )
            }
            // Shown only while `isFetching`, the same condition that disables the text field.
            if (isFetching) {
                Spacer(Modifier.width(8.dp))
                CircularProgressIndicator(
                    modifier = Modifier.size(16.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    strokeWidth = 2.dp,
                )
            }
        }
        // Drawn below the tinted row, outside its clip, and indented 12 dp to line up with the
        // row's inner padding.
        if (hasFetchFailed) {
            Text(
                text = stringResource(Res.string.editor_could_not_load_image_from_link),
                modifier = Modifier.padding(start = 12.dp, top = 6.dp),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

/**
 * Clip shape for the row, applied before the background so that the tint takes the rounded
 * corners.
 */
private val CoverLinkFieldShape = RoundedCornerShape(12.dp)
