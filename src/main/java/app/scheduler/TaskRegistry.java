/*
 * Fills a caller-supplied list with freshly built startup task instances, grouped into a core set,
 * a main set and a one-task set. Each method appends in the order written and keeps existing
 * entries, so calling one twice adds a second set of instances. The list is a raw ArrayList, so
 * element types are not checked at compile time.
 */
package app.scheduler;

import com.tencent.fennovex.schedulerinit.tasks.BusiInitTask;
import com.tencent.fennovex.schedulerinit.tasks.ConfigTask;
import com.tencent.fennovex.schedulerinit.tasks.EvvivoPreloadTask;
import com.tencent.fennovex.schedulerinit.tasks.HotFixTask;
import com.tencent.fennovex.schedulerinit.tasks.HuaweiASATask;
import com.tencent.fennovex.schedulerinit.tasks.MainInitTask;
import com.tencent.fennovex.schedulerinit.tasks.OperatingTask;
import com.tencent.fennovex.schedulerinit.tasks.QImei36Task;
import com.tencent.fennovex.schedulerinit.tasks.SRouterTask;
import com.tencent.fennovex.schedulerinit.tasks.SchedulerEventTask;
import com.tencent.fennovex.schedulerinit.tasks.SchedulerTask;
import com.tencent.fennovex.schedulerinit.tasks.TermCheckedTask;
import com.tencent.fennovex.schedulerinit.tasks.WXBaseTask;
import com.tencent.fennovex.schedulerinit.tasks.WXMiniProgramTask;
import com.tencent.fennovex.schedulerinit.tasks.WebViewTask;
import com.tencent.fennovex.schedulerinit.tasks.WidgetTask;
import com.tencent.fennovex.schedulerinit.tasks.report.ReportTask;

import java.util.ArrayList;

public class TaskRegistry {

    /**
     * Appends eight tasks, HotFixTask first and SRouterTask last.
     */
    public static void addCoreTasks(String partition, ArrayList taskList) {
        taskList.add(new HotFixTask());
        taskList.add(new BusiInitTask());
        taskList.add(new ReportTask());
        taskList.add(new SchedulerTask());
        taskList.add(new WidgetTask());
        taskList.add(new ConfigTask());
        taskList.add(new SchedulerEventTask());
        taskList.add(new SRouterTask());
    }

    /**
     * Appends eight tasks, each newly constructed, one of them with a boolean false argument.
     */
    public static void addMainTasks(String partition, ArrayList taskList) {
        taskList.add(new QImei36Task());
        taskList.add(new EvvivoPreloadTask());
        taskList.add(new MainInitTask());
        taskList.add(new WXBaseTask());
        taskList.add(new WXMiniProgramTask(false));
        taskList.add(new TermCheckedTask());
        taskList.add(new WebViewTask());
        taskList.add(new OperatingTask());
    }

    /**
     * Appends exactly one task.
     */
    public static void addHuaweiTasks(String tyoe, ArrayList taskList) {
        taskList.add(new HuaweiASATask());
    }
}
