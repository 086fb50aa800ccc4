/*
 * Transforms each upstream value in its own coroutine, so the transforms run concurrently and
 * results come out in the order they finish, not in input order.
 */
package de.fenverio.wordmix.utils

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch

fun <T, R> Flow<T>.mapAsync(context: CoroutineContext = EmptyCoroutineContext, transform: suspend (value: T) -> R): Flow<R> = channelFlow {
    collect { value ->
        launch(context) {
            send(transform(value))
        }
    }
}
