/*
 * Predicate that is true only for KSClassDeclaration instances; null yields false.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.symbol.KSClassDeclaration

object IsClassDeclaration : (Any?) -> Boolean {
    override fun invoke(it: Any?): Boolean = it is KSClassDeclaration
}
