/*
 * Also forwards each submitted cover link unchanged to the editor view model's handler.
 */
package com.fendato.presentation.home.note

class CoverLinkSubmitRefAlt(
    private val viewModel: NoteEditorViewModel,
) :
    (String) -> Unit {
        override fun invoke(link: String) {
                viewModel.handleCoverLinkSubmitted(link)
            }
    }
