/*
 * Exposes the supertype member of a ProvideToFactory annotation as a function object that returns
 * a KClass.
 */
package com.rallaza.processor.fragment.ksp

import com.rallaza.processor.api.ProvideToFactory
import kotlin.reflect.KClass

/**
 * Reference to [ProvideToFactory.supertype].
 */
internal object RawSupertypeReference :
    (ProvideToFactory) -> KClass<*> {
    override fun invoke(receiver: ProvideToFactory): KClass<*> = receiver.supertype
}
