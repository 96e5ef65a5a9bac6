/*
 * Feature action states, where Notice keeps its message private, so observers can match the case
 * but not read the text.
 */
package app.state

sealed class FeatureState {
    object Idle: FeatureState()
    object Loading: FeatureState()
    class Notice(private val message: String): FeatureState()
    class Error(val message: String): FeatureState()
    class Failure(val throwable: Throwable): FeatureState()

}
