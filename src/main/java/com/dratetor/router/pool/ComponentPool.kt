/*
 * Holds the components built from the config in one process-wide pool and lets callers look one up
 * by a string key. register is the only way in: it appends the component to components, stores its
 * Params under its class name and adds its lookup keys. getComponent and its typed twin read those
 * keys, and clear empties all three collections so that a new round of register calls starts from
 * nothing.
 */
package com.dratetor.router.pool

import com.dratetor.router.component.ChannelServiceComponent
import com.dratetor.router.utils.Params

/**
 * Every component the config lists, found by its own class name, by the canonical name of each
 * interface it implements (the first registered wins) and by its config title.
 */
class ComponentPool private constructor() {
    companion object {
        @JvmField
        val instance = ComponentPool()

        @JvmStatic
        fun getInstance() = instance
    }

    private val byName = LinkedHashMap<String, Any>()
    private val params = HashMap<String, Params>()
    /** In config order. */
    val components = ArrayList<Any>()

    @get:JvmName("channelComponent")
    val channelComponent: ChannelServiceComponent?
        get() = components.firstOrNull { it is ChannelServiceComponent } as ChannelServiceComponent?

    fun getChannelComponent() = channelComponent

    fun register(component: Any, componentParams: Params, title: String?) {
        components.add(component)
        // Class names are stored with put, so a second component of the same class replaces the
        // first one's params and lookup, though both stay in components.
        params[component.javaClass.name] = componentParams
        byName[component.javaClass.name] = component
        // A null or empty title adds no key, and a title already used as a key by an earlier
        // component is ignored.
        title?.takeIf { it.isNotEmpty() }?.let { byName.putIfAbsent(it, component) }
        // Walks the class and each superclass, so an interface declared only on a parent still
        // becomes a key; when two components implement the same interface, its key stays on the
        // first one registered.
        var type: Class<*>? = component.javaClass
        while (type != null) {
            interfacesOf(type).forEach { byName.putIfAbsent(it.canonicalName ?: it.name, component) }
            type = type.superclass
        }
    }

    /**
     * Recurses into super-interfaces; a repeated interface does no harm because its key is only
     * added when absent.
     */
    private fun interfacesOf(type: Class<*>): List<Class<*>> =
        type.interfaces.flatMap { listOf(it) + interfacesOf(it) }

    fun getComponent(name: String): Any? = byName[name]

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmName("getTypedComponent")
    fun <T> getComponent(name: String): T? = byName[name] as T?

    fun getComponentParams(name: String): Params = params[name] ?: Params()

    fun clear() {
        byName.clear()
        params.clear()
        components.clear()
    }
}
