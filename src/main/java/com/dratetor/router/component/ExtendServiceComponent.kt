package com.dratetor.router.component

import android.app.Activity
import android.app.Application
import android.content.Context
import com.dratetor.router.helper.ToolHelper
import com.dratetor.router.model.PurchaseInfo

/**
 * A component with the tool components at hand, and the Java-style accessors its subclasses call.
 */
open class ExtendServiceComponent : ServiceComponent() {
    fun appTool() = ToolHelper.appTool()
    fun diskTool() = ToolHelper.diskTool()
    fun screenTool() = ToolHelper.screenTool()
    fun spTool() = ToolHelper.spTool()
    fun stringTool() = ToolHelper.stringTool()
    fun gameProxyTool() = ToolHelper.gameProxyTool()
    fun projectTool() = ToolHelper.projectTool()

    fun getContext(): Context = context
    fun getActivity(): Activity? = activity
    fun getApplication(): Application = application

    open fun zhifuFinish(info: PurchaseInfo) {
    }
}
