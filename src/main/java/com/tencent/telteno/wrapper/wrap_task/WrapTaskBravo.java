/*
 * Empty abstract class that declares no fields, methods or behavior.
 */
package com.tencent.telteno.wrapper.wrap_task;

public abstract class WrapTaskBravo{
}
