/*
 * Closed set of action outcomes, so a when over ActionState covers every case without an else.
 */
package app.state

sealed class ActionState {
    object Idle: ActionState()
    object Loading: ActionState()
    class Error(val message: String): ActionState()
    class Notice(private val message: String): ActionState()
    class Failure(val throwable: Throwable): ActionState()

}
