package guidetips

import lang.LanguageModule

/** The strings of the in-app guide tips, from their config text (config key "inAppGuideTips"). */
class InAppGuideTipsModule(val config: String) : LanguageModule
