/*
 * Turns an annotated class declaration into a MarkedClass. The declaration is paired with the
 * factory class, supertype and map key types supplied at construction, each converted to a
 * KotlinPoet ClassName.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSType
import com.squareup.kotlinpoet.ksp.toClassName

internal class CustomKeyMarkedClassMapper(
    private val factoryClass: KSType?,
    private val supertype: KSType?,
    private val mapKey: KSType?,
) : (KSClassDeclaration) -> MarkedClass {

    override fun invoke(annotatedClass: KSClassDeclaration): MarkedClass {
        // requireNotNull throws IllegalArgumentException if any of the three types is null, so a
        // mapper built with a missing type fails on its first call.
        return MarkedClass(
            original = annotatedClass,
            factoryClass = requireNotNull(factoryClass?.toClassName()),
            supertype = requireNotNull(supertype?.toClassName()),
            mapKey = requireNotNull(mapKey?.toClassName()),
        )
    }
}
