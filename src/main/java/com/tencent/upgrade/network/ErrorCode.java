package com.tencent.upgrade.network;

/**
 * 错误码
 */
public class ErrorCode {
}
