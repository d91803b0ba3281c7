/*
 * Helpers that look up annotations and their arguments on KSP class declarations by simple name.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.symbol.KSAnnotation
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSValueArgument
import kotlin.reflect.KProperty

/**
 * Only short names are compared, so an annotation in another package with T's simple name also
 * matches; the first match wins, and null means none.
 */
public inline fun <reified T> KSClassDeclaration.findAnnotation(): KSAnnotation? =
    annotations.firstOrNull { it.shortName.getShortName() == T::class.simpleName }


/**
 * Finds the argument whose name equals the property's name and casts its value to T.
 */
@Suppress("UNCHECKED_CAST")
public inline fun <reified T> List<KSValueArgument>.findValue(property: KProperty<*>): T =
    firstOrNull { ( it.name?.asString() ?: "" ) == property.name }?.value as T

/** Extensions for retrieving annotations easily. */
public inline fun <reified T> KSClassDeclaration.findArgumentsOfAnnotation(): List<KSValueArgument>? =
    annotations
        .firstOrNull { it.shortName.getShortName() == T::class.simpleName }
        ?.arguments
