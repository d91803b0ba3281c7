/*
 * Inline wrapper that gives a class declaration its own module type.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.symbol.KSClassDeclaration

@JvmInline
value class Module(val declaration: KSClassDeclaration)
