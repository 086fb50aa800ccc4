/*
 * Wraps a one-argument function as a LiveData Observer whose equality and hash follow the wrapped
 * function, so two wrappers of the same function compare equal.
 */
package de.fenverio.ui.game

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class GameActivitySamObserver(private val function: Function1<Any?, Unit>) :
    Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false

        // Only observers that also expose a function delegate can be equal.
        val adapter = other as? FunctionAdapter ?: return false

        return functionDelegate == adapter.functionDelegate
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(t: Any?) {
        function(t)
    }
}
