/*
 * Supplies the activity's view model store each time it is invoked.
 */
package de.fenverio.ui.game

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class GameActivityViewModelsStore(private val thisViewModels: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return this.thisViewModels.viewModelStore
    }
}
