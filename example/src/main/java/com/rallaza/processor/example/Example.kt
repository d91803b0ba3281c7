// The start: KSP's runner runs the processor over this file in example's build, and main prints the map
// that Dagger built from the generated MainFactoryProvider.
package com.rallaza.processor.example

import com.rallaza.processor.api.FactoryKey
import com.rallaza.processor.api.FactoryModule
import com.rallaza.processor.api.ProvideToFactory
import dagger.Component
import dagger.MapKey
import dagger.Module
import javax.inject.Inject
import kotlin.reflect.KClass

interface Screen

@MapKey
annotation class ScreenKey(val value: KClass<out Screen>)

@FactoryModule
@Module(includes = [MainFactoryProvider::class])
class MainFactory

@ProvideToFactory(factoryClass = MainFactory::class, supertype = Screen::class, mapKey = ScreenKey::class)
class Home @Inject constructor() : Screen

@FactoryKey
@ProvideToFactory(factoryClass = MainFactory::class, supertype = Screen::class, mapKey = ScreenKey::class)
annotation class MainScreen

/**
 * Bound through the MainScreen key, with no ProvideToFactory of its own.
 */
@MainScreen
class Settings @Inject constructor() : Screen

@Component(modules = [MainFactory::class])
interface MainComponent {
    /**
     * A KClass map key is exposed by Dagger as the matching java.lang.Class.
     */
    fun screens(): Map<Class<out Screen>, Screen>
}

fun main() {
    // Prints one line per bound screen, e.g. "Home -> " followed by the instance.
    DaggerMainComponent.create().screens().forEach { (key, screen) -> println("${key.simpleName} -> $screen") }
}
