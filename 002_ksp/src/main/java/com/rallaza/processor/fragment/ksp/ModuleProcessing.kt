/*
 * Creates a Dagger module generator for one module declaration. The marked classes are narrowed to
 * those whose factory class names this module. The generator gets the module's package and its
 * simple name plus "Provider", so com.app.Screens gives ScreensProvider.
 */
package com.rallaza.processor.fragment.ksp

import com.rallaza.processor.fragment.ksp.generator.KotlinClassGenerator
import com.rallaza.processor.fragment.ksp.generator.KotlinDaggerModuleGenerator
import com.squareup.kotlinpoet.ksp.toClassName

private const val MODULE_NAME = "Provider"

// Builds the Dagger module generator for the classes whose factory class is this module's declaration
fun Module.process(
    annotatedClasses: List<MarkedClass>
): KotlinClassGenerator {

    val classes = annotatedClasses
        .filter {
            // Matching uses the fully qualified ClassName, so a class with the same simple name in
            // another package does not match.
            it.factoryClass == declaration.toClassName()
        }

    return processClasses(classes)
}

private fun Module.processClasses(
    fragments: List<MarkedClass>
): KotlinClassGenerator {

    val packageName = declaration.packageName.asString()

    return KotlinDaggerModuleGenerator(
        packageName,
        declaration.simpleName.asString() + MODULE_NAME,
        fragments,
    )
}
