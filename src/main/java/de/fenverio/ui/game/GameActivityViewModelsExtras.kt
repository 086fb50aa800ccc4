/*
 * Supplies view model creation extras, preferring the producer's result and falling back to the
 * activity's defaults when the producer is null or returns null.
 */
package de.fenverio.ui.game

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class GameActivityViewModelsExtras(
    private val extrasProducer: Function0<CreationExtras?>?,
    private val thisViewModels: ComponentActivity
) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        extrasProducer?.invoke()?.let { return it }

        return this.thisViewModels.defaultViewModelCreationExtras
    }
}
