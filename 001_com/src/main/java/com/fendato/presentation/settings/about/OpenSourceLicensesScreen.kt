/*
 * Loads the bundled library list once and shows each library as a row with its name, version and
 * licence names. A tap either opens the library's website or toggles its licence text in place. At
 * most one library is expanded at a time; that choice is kept in remembered state, which is not
 * saved across recreation.
 */
package com.fendato.presentation.settings.about

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import com.fendato.presentation.settings.SettingsDivider
import com.fendato.presentation.settings.SettingsGroup
import com.fendato.presentation.settings.SettingsPage
import com.mikepenz.aboutlibraries.entity.Library

/**
 * The libraries the app ships with and their licences, read from the bundled list. A tap opens the
 * library's website, or shows its licence text when it has none.
 */
@Composable
fun OpenSourceLicensesScreen(onNavigateBack: () -> Unit) {
    // The list starts empty, so the first frames show "0 libraries" until loadOpenSourceLibraries
    // returns. With no keys, produceState runs the load once each time the screen enters
    // composition.
    val libraries by produceState(emptyList<Library>()) { value = loadOpenSourceLibraries() }
    val uriHandler = LocalUriHandler.current
    // Holds the single expanded library, or null when none is open.
    var expandedLibrary by remember { mutableStateOf<Library?>(null) }
    // A website takes priority, so a library that has one never expands. runCatching swallows any
    // exception from openUri, and the tap then does nothing. Without a website, tapping the open
    // library makes takeIf return null and closes it, while tapping another one switches to that
    // library.
    val onLibraryClick: (Library) -> Unit = { library ->
        val website = library.website
        if (website != null) runCatching { uriHandler.openUri(website) }
        else expandedLibrary = library.takeIf { it != expandedLibrary }
    }
    SettingsPage(title = "Open-source licences", onNavigateBack = onNavigateBack) {
        SettingsGroup("${libraries.size} libraries") {
            libraries.forEachIndexed { index, library ->
                if (index > 0) SettingsDivider()
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(onClick = LibraryClickAction(onLibraryClick, library))
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                ) {
                    Text(text = library.name, style = MaterialTheme.typography.bodyMedium)
                    // Version and licence names are joined with " · ". For example, version 1.2.0
                    // with Apache 2.0 and MIT gives "1.2.0 · Apache 2.0, MIT". With no licences,
                    // ifEmpty turns "" into null and listOfNotNull drops it, and with neither
                    // value the line is empty.
                    Text(
                        text = listOfNotNull(library.artifactVersion, library.licenses.joinToString { it.name }.ifEmpty { null })
                            .joinToString(" · "),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.6f),
                    )
                    // The row is matched to expandedLibrary with Library's equals.
                    if (library == expandedLibrary) {
                        // Each licence contributes its full text, or its url when there is no
                        // text, and a licence with neither is skipped; entries are separated by a
                        // blank line.
                        Text(
                            text = library.licenses.mapNotNull { it.licenseContent ?: it.url }.joinToString("\n\n"),
                            style = MaterialTheme.typography.bodySmall,
                            modifier = Modifier.padding(top = 8.dp),
                        )
                    }
                }
            }
        }
    }
}
