/*
 * Load states for one Int, which is delivered only through Value.
 */
package app.state

sealed class ScalarState {
    object Idle: ScalarState()
    object Loading: ScalarState()
    class Value(val value: Int) : ScalarState()
    class Error(val message: String): ScalarState()
    class Failure(val throwable: Throwable): ScalarState()

}
