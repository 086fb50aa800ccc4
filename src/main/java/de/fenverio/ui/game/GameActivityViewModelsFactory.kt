/*
 * Supplies the activity's default view model provider factory each time it is invoked, for lazy
 * view model lookup.
 */
package de.fenverio.ui.game

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class GameActivityViewModelsFactory(private val thisViewModels: ComponentActivity) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return this.thisViewModels.defaultViewModelProviderFactory
    }
}
