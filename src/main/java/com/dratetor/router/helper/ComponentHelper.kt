package com.dratetor.router.helper

import com.dratetor.router.pool.ComponentPool

object ComponentHelper {
    /** A component by its config title or class name. */
    fun getComponentByTitle(title: String): Any? = ComponentPool.instance.getComponent(title)
}
