package com.dratetor.router.protocol.function.react

/** A component that brings a React Native bundle and its package. */
interface ReactBundleProtocol {
    fun getReactPackage(): Any?
    fun bundleName(): String?
    fun moduleName(): String
}
