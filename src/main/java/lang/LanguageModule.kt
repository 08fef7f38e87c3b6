package lang

/** One module's localised strings, as its config text (config key = module name) gives them. */
open class LanguageModule(val config: String)
