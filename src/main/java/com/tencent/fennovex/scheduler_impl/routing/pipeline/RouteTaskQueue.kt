/*
 * Holds pending route tasks in one process-wide list. Every read and write happens under a single
 * lock, so callers on any thread see a consistent list. enqueue rejects a task whose taskId is
 * already present, remove drops one task by object equality, and removeByTaskId drops every task
 * with the given id.
 */
package com.tencent.fennovex.scheduler_impl.routing.pipeline

import logging.Logger3
import app.route2.DeferredTask

/**
 * 路由任务队列
 * 
 * 全局单例，集中管理路由任务，按任务 ID 去重入队。
 */
class RouteTaskQueue {
    
    private val queue = mutableListOf<DeferredTask>()
    private val lock = Any()
    
    /**
     * 入队任务
     * @param task 要执行的异步任务
     * @return true 表示入队成功，false 表示任务已存在（去重）
     */
    fun enqueue(task: DeferredTask): Boolean {
        synchronized(lock) {
            // 去重检查：如果已存在相同 ID 的任务，直接跳过
            if (queue.any { it.taskId == task.taskId }) {
                Logger3.info("Task already exists: ${task.taskId}, skipping enqueue")
                return false
            }
            
            queue.add(task)
            Logger3.info("Enqueued: ${task.description}, queue size: ${queue.size}")
            return true
        }
    }
    
    /**
     * 移除任务
     * @param task 要移除的任务
     */
    fun remove(task: DeferredTask) {
        synchronized(lock) {
            val removed = queue.remove(task)
            if (removed) {
                Logger3.info("Removed: ${task.description}, queue size: ${queue.size}")
            }
        }
    }
    
    /**
     * 根据任务 ID 移除任务
     * @param taskId 任务唯一标识
     */
    fun removeByTaskId(taskId: String) {
        synchronized(lock) {
            // removeAll returns true only when at least one element matched, so nothing is logged
            // for an unknown id.
            val removed = queue.removeAll { it.taskId == taskId }
            if (removed) {
                Logger3.info("Removed tasks with taskId: $taskId, queue size: ${queue.size}")
            }
        }
    }
    
    companion object {
        /**
         * 获取全局单例实例
         */
        @JvmStatic
        val instance: RouteTaskQueue = RouteTaskQueue()
    }
}
