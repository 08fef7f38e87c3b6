package com.tencent.fennovex.evvivo_impl;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.tencent.baseservice_impl.BaseService;

/**
 * ARouter provider for IEvvivoService; all behavior comes from BaseService.
 */
@Route(path = "/evvivo/service/evvivo")
public class EvvivoService extends BaseService implements IEvvivoService {
}
