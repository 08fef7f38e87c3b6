package router

/** Receives Router's failure messages when set as Router.logger. */
interface RouterLogger {
    fun log(tag: String, msg: String)
}
