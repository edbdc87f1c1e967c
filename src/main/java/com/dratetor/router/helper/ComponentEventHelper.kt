package com.dratetor.router.helper

import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool

/**
 * Calls a component method by its name: the first pooled component with a public method of that
 * name taking one argument of arg's type, or else none, gets it. False when none has one.
 */
object ComponentEventHelper {
    @JvmStatic
    fun eventHandler(name: String, arg: Any): Boolean {
        for (component in ComponentPool.instance.components) {
            val method = component.javaClass.methods.firstOrNull {
                it.name == name && it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(arg)
            } ?: component.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == 0 } ?: continue
            Debugger.info("call ${component.javaClass.name}.$name")
            if (method.parameterCount == 0) method.invoke(component) else method.invoke(component, arg)
            return true
        }
        return false
    }
}
