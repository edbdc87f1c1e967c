package com.dratetor.router.process

import com.dratetor.router.pool.ComponentPool
import java.lang.reflect.Modifier

/**
 * Fills each field of target (private ones too, those of its superclasses too) whose declared type
 * a pooled component is registered under; fields of other types stay as they are.
 */
fun inject(target: Any) {
    var type: Class<*>? = target.javaClass
    while (type != null && type != Any::class.java) {
        for (field in type.declaredFields) {
            if (Modifier.isStatic(field.modifiers) || field.type.isPrimitive) continue
            val component = ComponentPool.instance.getComponent(field.type.canonicalName ?: continue)
            if (component == null || !field.type.isInstance(component)) continue
            field.isAccessible = true
            field.set(target, component)
        }
        type = type.superclass
    }
}
