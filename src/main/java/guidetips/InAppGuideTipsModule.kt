package guidetips

import lang.LanguageModule

/** The strings of the in-app guide tips (config key "inAppGuideTips"). */
class InAppGuideTipsModule(config: String) : LanguageModule(config)
