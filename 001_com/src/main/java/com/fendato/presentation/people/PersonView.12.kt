package com.fendato.presentation.people

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import com.fendato.presentation.home.note.EmojiPickerSheetContent
import fendato.shared.generated.resources.Res
import fendato.shared.generated.resources.people_name
import org.jetbrains.compose.resources.stringResource

@Composable
private fun ColumnScope.PersonIconSheetContent(
    page: PersonPage,
    closeAnd: (action: () -> Unit) -> Unit,
) {
    // Keyed on closeAnd and page, so the picker callback is rebuilt only when either of them
    // changes.
    EmojiPickerSheetContent(
        remember(closeAnd, page) {
            { emoji -> personIconEmojiPicked(closeAnd, page, emoji) }
        },
    )
}

private fun PersonNameFocusChanged(
    page: PersonPage,
    isNameFocused: MutableState<Boolean>,
    focusState: FocusState,
) {
    setPersonNameFocused(isNameFocused, focusState.isFocused)
    // Only losing focus commits the name. The focus flag is updated first, so the commit sees the
    // field as already unfocused.
    if (!focusState.isFocused) page.onCommitName()
}

private fun KeyboardActionScope.PersonNameSubmit(submitName: () -> Unit) {
    submitName()
}

@Composable
private fun PersonNameDecoration(
    page: PersonPage,
    placeholderColor: Color,
    nameStyle: TextStyle,
    showsScrollingName: Boolean,
    shownNameStyle: TextStyle,
    innerTextField: @Composable () -> Unit,
) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn before the text field, so the field sits on top of the placeholder in the same
        // centered Box.
        if (page.shownName.isEmpty()) {
            Text(
                text = stringResource(Res.string.people_name),
                color = placeholderColor,
                style = nameStyle,
            )
        }
        // The editable field stays in place but is hidden while the scrolling name is shown.
        Box(modifier = Modifier.alpha(if (showsScrollingName) 0f else 1f)) {
            innerTextField()
        }
        // The field is hidden rather than removed, so it still sizes the Box. Int.MAX_VALUE
        // iterations keep the one-line name scrolling without stopping.
        if (showsScrollingName) {
            Text(
                text = page.shownName,
                style = shownNameStyle,
                maxLines = 1,
                modifier = Modifier.basicMarquee(iterations = Int.MAX_VALUE),
            )
        }
    }
}
