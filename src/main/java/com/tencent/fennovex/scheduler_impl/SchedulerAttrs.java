package com.tencent.fennovex.scheduler_impl;

/**
 * Resource ids used by the scheduler module.
 */
public abstract class SchedulerAttrs {

    /**
     * These are fixed animation resource ids. They must equal the ids generated in the app build,
     * or the wrong resources are used.
     */
    public static int animEnterId = 2130771990;
    public static int animExitId = 2130772019;
    public static int animPopEnterId = 2130772034;
    public static int animPopExitId = 2130772036;

}
