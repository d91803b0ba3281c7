/*
 * Builds a Dagger module interface with one abstract binding function per marked class. Each
 * function takes the class, returns its supertype, and carries @Binds, @IntoMap and the class's
 * own map key.
 */
package com.rallaza.processor.fragment.ksp.generator

import com.rallaza.processor.fragment.ksp.MarkedClass
import com.squareup.kotlinpoet.AnnotationSpec
import com.squareup.kotlinpoet.ClassName
import com.squareup.kotlinpoet.FunSpec
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.TypeSpec
import com.squareup.kotlinpoet.ksp.toClassName

private val daggerModuleClassName get() = ClassName("dagger", "Module")
private val daggerBindsClassName get() = ClassName("dagger", "Binds")
private val daggerIntoMapClassName get() = ClassName("dagger.multibindings", "IntoMap")

/**
 * Generates a Dagger module that binds each of [elements] into the map multibinding
 * under its [MarkedClass.mapKey], as its [MarkedClass.supertype].
 */
internal class KotlinDaggerModuleGenerator(
    override val packageName: String,
    private val className: String,
    private val elements: List<MarkedClass>,
) : KotlinClassGenerator {

    override fun generate(): TypeSpec.Builder = TypeSpec.interfaceBuilder(className)
        .addAnnotation(daggerModuleClassName)
        .addFunctions(elements.map { element ->
            val elementClassName = element.original.toClassName()
            // The name joins the class's simple names, so Home gives bindHome and a nested
            // Outer.Inner gives bindOuterInner.
            FunSpec.builder("bind" + elementClassName.simpleNames.joinToString(""))
                .addModifiers(KModifier.ABSTRACT)
                .addAnnotation(daggerBindsClassName)
                .addAnnotation(daggerIntoMapClassName)
                .addAnnotation(AnnotationSpec.builder(element.mapKey).addMember("%T::class", elementClassName).build())
                .addParameter("instance", elementClassName)
                .returns(element.supertype)
                .build()
        })
}
