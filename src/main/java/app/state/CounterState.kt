/*
 * Counter load states, where the number arrives only through Count and the others carry text or a
 * throwable.
 */
package app.state

sealed class CounterState {
    object Idle: CounterState()
    object Loading: CounterState()
    class Count(val count: Int) : CounterState()
    class Error(val message: String): CounterState()
    class Failure(val throwable: Throwable): CounterState()

}
