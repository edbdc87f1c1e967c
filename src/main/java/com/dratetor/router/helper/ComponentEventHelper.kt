package com.dratetor.router.helper

import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool

/**
 * Calls a component method by its name: the first pooled component with a public method of that
 * name taking one argument of arg's type gets it. False when none has one.
 */
object ComponentEventHelper {
    @JvmStatic
    fun eventHandler(name: String, arg: Any): Boolean {
        for (component in ComponentPool.instance.components) {
            val method = component.javaClass.methods.firstOrNull {
                it.name == name && it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(arg)
            } ?: continue
            Debugger.info("call ${component.javaClass.name}.$name")
            method.invoke(component, arg)
            return true
        }
        return false
    }
}
