/*
 * Forwards each submitted cover link string unchanged to the note editor view model.
 */
package com.fendato.presentation.home.note

class CoverLinkSubmitRef(
    private val viewModel: NoteEditorViewModel,
) :
    (String) -> Unit {
        override fun invoke(link: String) {
                viewModel.handleCoverLinkSubmitted(link)
            }
    }
