package com.dratetor.router.model

object Common {
    /** Key under which the RN init puts the channel's component params. */
    const val COMPONENT_PARAMS = "component_params"
}
