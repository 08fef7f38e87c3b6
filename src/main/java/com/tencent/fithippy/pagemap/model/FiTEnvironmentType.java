package com.tencent.fithippy.pagemap.model;

/**
 * Environment a page map targets; each constant's own comment names its stage.
 */
public enum FiTEnvironmentType {
    RELEASE,    //生产环境
    PRE_RELEASE,//预发布环境
    TEST,       //测试环境
    DEV,        //开发环境
}
