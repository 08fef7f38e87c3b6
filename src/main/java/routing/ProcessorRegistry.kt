/*
 * Keeps one shared table of route processors grouped by scene, reached through the companion's
 * instance or its forwarding functions. Registration adds processors in the order of the calls and
 * skips a processor whose name already appears in that scene, so a lookup returns processors in
 * the order they were registered.
 */
package routing

import com.tencent.fennovex.scheduler_impl.routing.api.ProcessorScene
import logging.Logger3
import app.route2.RouteProcessor

/**
 * 处理器注册表
 * 支持多场景的动态处理器注册
 */
class ProcessorRegistry private constructor() {
    
    companion object {
        val instance = ProcessorRegistry()
        
        /**
         * 获取指定场景的处理器列表
         */
        fun getProcessors(scene: ProcessorScene): List<RouteProcessor> = 
            instance.getProcessors(scene)
        
        /**
         * 注册处理器到指定场景
         */
        fun register(scene: ProcessorScene, processor: RouteProcessor) = 
            instance.register(scene, processor)
    }
    
    private val processorsByScene = mutableMapOf<ProcessorScene, MutableList<RouteProcessor>>()
    private val globalProcessors = mutableListOf<RouteProcessor>()
    private val stagedProcessors = mutableListOf<RouteProcessor>()
    
    /**
     * 获取指定场景的处理器列表
     */
    fun getProcessors(scene: ProcessorScene): List<RouteProcessor> {
        // An unknown scene gives an empty list without creating an entry. A known scene returns
        // the stored list itself, typed as read-only.
        return processorsByScene[scene] ?: emptyList()
    }
    
    /**
     * 注册处理器
     */
    fun register(scene: ProcessorScene, processor: RouteProcessor) {
        val processors = processorsByScene.getOrPut(scene) { mutableListOf() }
        
        // Duplicates are judged by name alone and only within one scene, so the same name can be
        // registered under COMMON and under NATIVE.
        if (processors.any { it.name == processor.name }) {
            Logger3.info("Processor ${processor.name} already registered in $scene, skipping")
            return
        }
        
        processors.add(processor)
        Logger3.info("Registered processor: ${processor.name} [$scene]")
    }
}
