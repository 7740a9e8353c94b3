/*
 * Signals that sync stopped because this device's notes stayed busy.
 */
package com.fendato.domain.cloud.sync

class CloudLocalDataBusyException :
    Exception("This device's notes stayed busy, so the sync stopped to try again later")
