/*
 * Declares a class annotation carrying three class references: a factory, a supertype and a map
 * key; SOURCE retention drops it after compilation.
 */
package com.rallaza.processor.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target
import kotlin.reflect.KClass

/**
 * Marks a class to be provided to [factoryClass].
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS)
annotation class ProvideToFactory (
  val factoryClass: KClass<*>,
  val supertype: KClass<*>,
  val mapKey: KClass<*>
) {
  /**
   * Empty companion still gives the annotation a Companion object that extensions can target.
   */
  companion object {}
}
