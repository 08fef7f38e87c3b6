/*
 * Declares an empty abstract type with no fields or methods of its own.
 */
package com.tencent.fennovex.schedulerinit.tasks.willlaunch;

public abstract class WillLaunchTask {}
