package com.fendato.domain.sync

/** The paired device speaks another sync format; both apps need updating. */
class LanSyncSchemaMismatchException(message: String) : Exception(message)
