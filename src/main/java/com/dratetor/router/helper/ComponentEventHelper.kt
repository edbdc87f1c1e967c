package com.dratetor.router.helper

import com.dratetor.router.internal.Debugger
import com.dratetor.router.pool.ComponentPool

/**
 * Calls a component method by its name: the first pooled component with a public method of that
 * name taking arguments of the given types gets it.
 */
object ComponentEventHelper {
    /** What call gives when no component has such a method. */
    @JvmField
    val NOT_FOUND = Any()

    /** False when no component has the method. */
    @JvmStatic
    fun eventHandler(name: String, arg: Any): Boolean = call(name, arg) !== NOT_FOUND

    /** The method's result (null for a void one), or NOT_FOUND. */
    @JvmStatic
    fun call(name: String, vararg args: Any): Any? {
        for (component in ComponentPool.instance.components) {
            val method = component.javaClass.methods.firstOrNull { m ->
                m.name == name && m.parameterTypes.size == args.size &&
                    m.parameterTypes.indices.all { m.parameterTypes[it].isInstance(args[it]) }
            } ?: continue
            Debugger.info("call ${component.javaClass.name}.$name")
            return method.invoke(component, *args)
        }
        return NOT_FOUND
    }
}
