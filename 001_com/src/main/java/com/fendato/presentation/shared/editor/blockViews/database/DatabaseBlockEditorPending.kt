package com.fendato.presentation.shared.editor.blockViews.database

/** Placeholder until the database block editor lands. */
class DatabaseBlockEditor
