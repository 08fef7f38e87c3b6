/*
 * Takes a list of items and returns the list used in its place.
 */
package com.tencent.aegis.core

interface IUploadInterceptor<T> {

    fun process(request: List<T>): List<T>
}
