/*
 * Wraps a deferred Koin lookup of CloudSyncScheduler as a no-argument function.
 */
package com.fendato.di

import com.fendato.domain.cloud.sync.CloudSyncScheduler
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SharedCloudSyncSchedulerLookup34(
  private val scope: Scope,
  private val qualifier: Qualifier?,
  private val parameters: (() -> ParametersHolder)?,
) : Function0<Any?> {
  /**
   * Resolves again on every call, using the stored qualifier and parameters. Koin throws if no
   * definition matches.
   */
  override fun invoke(): Any? = scope.get<CloudSyncScheduler>(qualifier, parameters)
}
