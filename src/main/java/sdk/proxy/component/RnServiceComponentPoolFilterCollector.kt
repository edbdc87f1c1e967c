/*
 * Wraps a downstream flow collector so that only pool components implementing ReactBundleProtocol
 * reach it.
 */
package sdk.proxy.component

import com.dratetor.router.component.ServiceComponent
import com.dratetor.router.protocol.function.react.ReactBundleProtocol
import kotlinx.coroutines.flow.FlowCollector

class `RnServiceComponentPoolFilterCollector`(private val downstream: FlowCollector<Any?>, private val parent: RnServiceComponentPoolFilter) : FlowCollector<Any?> {
    // Passes on only components that provide a React bundle
    override suspend fun emit(value: Any?) {
        // A non-null value that is not a ServiceComponent throws ClassCastException here; null
        // passes the cast but then fails the check and is dropped.
        val it = value as ServiceComponent?
        if (it is ReactBundleProtocol) {
            this@RnServiceComponentPoolFilterCollector.downstream.emit(value)
        }
    }
}
