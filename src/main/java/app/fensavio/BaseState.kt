package app.fensavio

import app.krevent.NodeAdapter

/** The event set a page component starts from (createBaseState); it adds nothing to NodeAdapter. */
open class BaseState : NodeAdapter()
