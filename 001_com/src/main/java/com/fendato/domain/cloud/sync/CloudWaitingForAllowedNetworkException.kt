package com.fendato.domain.cloud.sync
