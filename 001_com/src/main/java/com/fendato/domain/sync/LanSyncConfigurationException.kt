/*
 * Plain Exception subclass carrying only a message, with no cause.
 */
package com.fendato.domain.sync

class LanSyncConfigurationException(message: String) : Exception(message)
