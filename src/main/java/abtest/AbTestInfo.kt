package abtest

/**
 * The user's A/B test results as the tab services keep them: the trace id of the user-info request
 * that brought them and their JSON ({"abt_versions": …, "exp_versions": …}), "" when there are none.
 */
data class AbTestInfo(val traceId: String, val abtInfo: String)
