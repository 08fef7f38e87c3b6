/*
 * Routes key checks, marking and resetting to a KeyPolicy chosen by an integer business type: 1, 2
 * and 3 map to the hard, voice and repair policies, and any other value gets a new
 * DefaultKeyPolicy. Each public call picks the policy anew, and setFlag and resetFlag drop the
 * Boolean that mark and reset return.
 */
package app.util2

import policy.HardKeyPolicy
import policy.KeyPolicy
import policy.RepairKeyPolicy
import policy.VoiceKeyPolicy

/**
 * 按业务类型选择对应的 Key 策略，并提供判断、标记与重置能力。
 */
object KeyPolicyRouter {

    /** 默认 Key 策略 */
    class DefaultKeyPolicy: KeyPolicy {
        /**
         * Delegates to the interface's default reset.
         */
        override fun reset(key: String): Boolean {
            return super.reset(key)
        }

        /** 默认不做标记 */
        override fun mark(key: String): Boolean {
            return false
        }

        /** 默认视为已开启 */
        override fun isEnabled(key: String, value: Int): Boolean {
            return true
        }

    }

    /** 按类型选择 Key 策略 */
    private fun pickPolicy(type:Int):KeyPolicy{
        return when (type) {
            1-> HardKeyPolicy
            2-> VoiceKeyPolicy
            3-> RepairKeyPolicy
            else -> DefaultKeyPolicy() // 兜底使用默认策略
        }
    }

    /** 是否支持某个 Key */
    fun isKeyEnabled(type:Int, key:String, value:Int = 1):Boolean{
        val policy: KeyPolicy = pickPolicy(type)
        return policy.isEnabled(key,value)
    }

    /** 标记指定 Key */
    fun setFlag(type:Int, key:String){
        val policy = pickPolicy(type)
        policy.mark(key)
    }

    /** 重置指定 Key */
    fun resetFlag(type:Int, key:String){
        val policy = pickPolicy(type)
        policy.reset(key)
    }
}
