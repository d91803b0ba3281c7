/*
 * Holds an annotated class declaration together with the three class names resolved for it.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.squareup.kotlinpoet.ClassName

data class MarkedClass(
    val original: KSClassDeclaration,
    val factoryClass: ClassName,
    val supertype: ClassName,
    val mapKey: ClassName,
)
