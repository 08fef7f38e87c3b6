package com.tencent.upgrade.request;

/**
 * 错误码
 */
public class ErrorCode {
}
