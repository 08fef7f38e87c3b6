/*
 * Handles a request without a parsed range by responding with 200. Otherwise it applies the range
 * and dispatches to the chain between RangeTransfer's start and finish.
 */
package app.range

import app.galderel.HttpRequest
import resource.RangeTransfer

class RangeHandler : BaseHandler() {
    override fun getPriority(): Int {
        return 1000
    }

    override fun handle(req: HttpRequest, chain: HandlerChain) {
        val range = req.parseRange()
        if (range == null) {
            respond(chain, req, 200)
            return
        }
        req.applyRange(range)
        val transfer = RangeTransfer(req)
        transfer.start()
        dispatch(true, 102, req, chain)
        transfer.finish()
    }
}
