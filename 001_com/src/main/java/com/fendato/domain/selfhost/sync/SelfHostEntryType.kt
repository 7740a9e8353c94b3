package com.fendato.domain.selfhost.sync

/** What a manifest entry stands for. */
enum class SelfHostEntryType { NOTE, DAILY, MEDIA, API_CONFIG }
