package com.cybelio.kmm.safecenter.auth

//支持的降级场景
enum class SwitchScene(val value: Int) {
    /**
     * Each entry carries a fixed value, so reordering entries does not change what is reported.
     */
    notSupport(0), //设备不支持
    serverError(1), //服务端返回错误
    deviceForbidForMultiTimes(2), //多次出现系统失败
    activeAndGuideToSwitch(3), //主动降级
    smsPanel(4), //短信二次校验弹层
    passwdPanel(5), //密码二次校验弹层

    //典型系统失败
    touchIDPanel(6), //指纹失败
    faceIDPanel(7), //人脸失败
    biometryPanel(8), //人脸&指纹出现失败
}
