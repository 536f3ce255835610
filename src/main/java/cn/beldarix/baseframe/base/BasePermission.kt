package cn.beldarix.baseframe.base

/**
 * 权限申请结果回调（StringUtil.requestPermissions）
 */
interface BasePermission {
    //已授权
    fun grantPermission(name: String)

    //拒绝，下次还会询问
    fun deniedAskPermission(name: String)

    //拒绝且不再询问
    fun deniedNoAskPermission(name: String)
}
