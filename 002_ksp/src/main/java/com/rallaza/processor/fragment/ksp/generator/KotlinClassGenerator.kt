/*
 * Contract for generators that give a KotlinPoet type builder for a package.
 */
package com.rallaza.processor.fragment.ksp.generator

import com.squareup.kotlinpoet.TypeSpec

interface KotlinClassGenerator {
    val packageName: String

    fun generate(): TypeSpec.Builder
}
