package fields

/** Sets the field of target named name (declared in its class or a superclass) to value. */
fun setField(target: Any, name: String, value: Any?) {
    var type: Class<*>? = target.javaClass
    while (type != null) {
        val field = type.declaredFields.firstOrNull { it.name == name }
        if (field != null) {
            field.isAccessible = true
            field.set(target, value)
            return
        }
        type = type.superclass
    }
}
