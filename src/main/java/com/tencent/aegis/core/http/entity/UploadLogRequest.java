/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.aegis.core.http.entity;

public class UploadLogRequest {
}
