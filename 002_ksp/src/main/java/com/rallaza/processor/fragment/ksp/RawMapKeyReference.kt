/*
 * Exposes the mapKey member of a ProvideToFactory annotation as a function object that returns a
 * KClass.
 */
package com.rallaza.processor.fragment.ksp

import com.rallaza.processor.api.ProvideToFactory
import kotlin.reflect.KClass

/**
 * Reference to [ProvideToFactory.mapKey].
 */
internal object RawMapKeyReference :
    (ProvideToFactory) -> KClass<*> {
    override fun invoke(receiver: ProvideToFactory): KClass<*> = receiver.mapKey
}
