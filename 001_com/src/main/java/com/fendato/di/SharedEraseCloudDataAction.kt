/*
 * Binds the cloud erase operation to a Koin scope, so callers supply only the password.
 */
package com.fendato.di

import com.fendato.domain.cloud.account.CloudAccountRepository
import com.fendato.domain.cloud.sync.CloudEraseResult
import com.fendato.domain.cloud.sync.eraseCloudDataAndThisDevice
import org.koin.core.scope.Scope

internal class SharedEraseCloudDataAction(private val scope: Scope) {
  /**
   * Fetches the account repository from the scope on each call, then suspends until the erase
   * returns its result.
   */
  suspend operator fun invoke(password: String): CloudEraseResult =
    eraseCloudDataAndThisDevice(
      scope.get<CloudAccountRepository>(),
      password,
    )
}
