package com.dratetor.router.helper

import com.dratetor.router.pool.ComponentPool
import sdk.proxy.protocol.AppToolProtocol
import sdk.proxy.protocol.CheckToolProtocol
import sdk.proxy.protocol.DiskToolProtocol
import sdk.proxy.protocol.FileToolProtocol
import sdk.proxy.protocol.GameProxyToolProtocol
import sdk.proxy.protocol.ProjectToolProtocol
import sdk.proxy.protocol.ReflectToolProtocol
import sdk.proxy.protocol.SPToolProtocol
import sdk.proxy.protocol.ScreenToolProtocol
import sdk.proxy.protocol.StringToolProtocol

/** The pooled tool components, each null when the config lists none. */
object ToolHelper {
    private inline fun <reified T> tool(): T? = ComponentPool.instance.getComponent(T::class.java.canonicalName!!) as? T

    fun projectTool() = tool<ProjectToolProtocol>()
    fun gameProxyTool() = tool<GameProxyToolProtocol>()
    fun screenTool() = tool<ScreenToolProtocol>()
    fun stringTool() = tool<StringToolProtocol>()
    fun appTool() = tool<AppToolProtocol>()
    fun checkTool() = tool<CheckToolProtocol>()
    fun fileTool() = tool<FileToolProtocol>()
    fun reflectTool() = tool<ReflectToolProtocol>()
    fun spTool() = tool<SPToolProtocol>()
    fun diskTool() = tool<DiskToolProtocol>()
}
