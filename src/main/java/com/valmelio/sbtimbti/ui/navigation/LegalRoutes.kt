package com.valmelio.sbtimbti.ui.navigation

import com.alteto.common.privacy.ProtocolType

/** Routes of the legal pages (用户协议 / 隐私政策); they are the protocol destination of Routes. */
object LegalRoutes {
    fun protocol(type: ProtocolType) = Routes.protocol(type)
}
