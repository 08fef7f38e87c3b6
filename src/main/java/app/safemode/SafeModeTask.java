/*
 * A chain step that becomes its TaskChain's current task. On execute it hands that chain to
 * RFixHelper.initialize as the callback for continuing.
 */
package app.safemode;

import app.common2.AppContext;
import com.tencent.fennovex.system.hotfix.RFixHelper;

public class SafeModeTask extends TaskNode {

    private final String tag = "SafeModeDevice";

    public SafeModeTask(TaskChain chain) {
        nextAction = chain;
        chain.setTask(this);
    }

    @Override
    public void execute() {
        RFixHelper.initialize(AppContext.getApplication(), tag, (TaskChain) nextAction);
    }
}
