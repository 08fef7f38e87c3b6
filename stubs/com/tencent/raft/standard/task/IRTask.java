/* Stand-in for the RAFT component interfaces (com.tencent.raft, the maker's): the members the app implements and calls. */
package com.tencent.raft.standard.task;

public interface IRTask {
    enum TaskType { IO_TASK, NETWORK_TASK, SIMPLE_TASK }

    enum Priority { LOW_PRIORITY, NORMAL_PRIORITY, HIGH_PRIORITY }

    abstract class Task implements Runnable {
        private final String name;
        private final Priority priority;

        public Task(String name, Priority priority) {
            this.name = name;
            this.priority = priority;
        }

        public String getName() {
            return name;
        }

        public Priority getPriority() {
            return priority;
        }
    }

    void startTask(TaskType taskType, Task task);
}
