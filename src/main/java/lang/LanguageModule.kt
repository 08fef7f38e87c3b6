package lang

/**
 * The localized texts of one language module (such as "inAppGuideTips"), which LanguageService
 * builds from that module's config text.
 */
interface LanguageModule
