/* Stand-in for the privacy-monitor SDK's entry object (com.tencent.qmethod's monitor facade, the
 * maker's, under a shrunk name; not served): called members only. It keeps the settings and
 * properties that the app hands it; no API is hooked and nothing is reported. */
package monitor

import android.app.Application
import com.tencent.qmethod.monitor.base.PMonitorInitParam
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.GlobalConfigType

object AppHost {
    private val config = Config()
    private val properties = HashMap<PMonitorInitParam.Property, String?>()
    @Volatile var propertyAllowed = false
        private set
    @Volatile var initialized = false
        private set

    @JvmStatic fun getConfig(): Config = config

    @JvmStatic fun init(param: PMonitorInitParam) {
        config.context = param.application
        initialized = true
    }

    @JvmStatic fun setPropertyAllowed(allowed: Boolean) {
        propertyAllowed = allowed
    }

    /** A property is kept only once collection is allowed (after the user's consent). */
    @JvmStatic fun setProperty(key: PMonitorInitParam.Property, value: String?) {
        if (propertyAllowed) synchronized(properties) { properties[key] = value }
    }

    @JvmStatic fun getProperty(key: PMonitorInitParam.Property): String? =
        synchronized(properties) { properties[key] }

    class Config {
        var context: Application? = null
        var sampleRate = 0.0
        var maxReport = 0
        val sceneSamples = HashMap<String, Pair<Double, Int>>()
        val globalConfigs = HashSet<GlobalConfigType>()
        val rules = HashMap<String, GeneralRule>()

        fun addSceneSample(scene: String, rate: Double, maxReport: Int): Config {
            sceneSamples[scene] = rate to maxReport
            return this
        }

        fun applyGlobalConfig(type: GlobalConfigType): Config {
            globalConfigs.add(type)
            return this
        }

        fun addRule(module: String, api: String) = RuleBuilder(this, "$module:$api")
    }

    class RuleBuilder(private val config: Config, private val key: String) {
        private var rule: GeneralRule? = null

        fun withGeneralRule(rule: GeneralRule): RuleBuilder {
            this.rule = rule
            return this
        }

        fun submit() {
            rule?.let { config.rules[key] = it }
        }
    }
}
