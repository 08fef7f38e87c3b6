package com.tencent.fennovex.evvivo_impl;

import com.alibaba.android.arouter.facade.annotation.Route;

import platform.framework.base.BaseProvider;

/**
 * ARouter provider for IEvvivoService; all behavior comes from BaseProvider.
 */
@Route(path = "/evvivo/service/evvivo")
public class EvvivoService extends BaseProvider implements IEvvivoService {
}
