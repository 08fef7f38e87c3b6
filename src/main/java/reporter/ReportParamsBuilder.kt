/*
 * Builds a mutable map of module, business and info, where every branch stores info as its
 * toString() text.
 */
package reporter

fun buildParams(module: String, business: String, info: Any): MutableMap<String, String> {
	val params = HashMap<String, String>()
	params["module"] = module
	params["business"] = business
	when (info) {
		is Map<*, *> -> {
			params["info"] = info.toString()
		}

		is List<*> -> {
			params["info"] = info.toString()
		}

		else -> {
			params["info"] = info.toString()
		}
	}

	return params
}
