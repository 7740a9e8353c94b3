package com.fendato.domain.model

import kotlinx.serialization.Serializable

/** What a [PersonDetailBlock] holds; serialized by constant name. */
@Serializable
enum class PersonDetailKind { PHONE, EMAIL, BIRTHDAY, ADDRESS, COMPANY, ROLE, WEBSITE, SOCIAL, RELATIONSHIP, CUSTOM }
