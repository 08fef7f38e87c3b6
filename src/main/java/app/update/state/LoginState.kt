package app.update.state

import redux.State

/**
 * The login screen's store state (ReduxLogin's store): "login_wx_result" once the messenger code
 * signed the user in, "login_wx_fail" when the back end refused it. A plain class, so that a
 * second failure in a row reaches the screen too.
 */
class LoginState(val type: String) : State
