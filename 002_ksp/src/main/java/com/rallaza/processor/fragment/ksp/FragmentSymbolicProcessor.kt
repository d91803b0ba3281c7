/*
 * A KSP symbol processor that collects classes marked with ProvideToFactory and turns each into a
 * MarkedClass holding a factory class, a supertype and a map key. A class can be marked directly,
 * or through an annotation class that carries both ProvideToFactory and FactoryKey and passes its
 * arguments on to the classes it annotates. Classes annotated with FactoryModule are wrapped in
 * Module, and each module builds one KotlinClassGenerator from the full list of marked classes.
 * Each generator's output is written as an aggregating file whose originating files are all the
 * modules and marked classes.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.processing.CodeGenerator
import com.google.devtools.ksp.processing.KSPLogger
import com.google.devtools.ksp.processing.Resolver
import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.symbol.KSAnnotated
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSType
import com.google.devtools.ksp.symbol.KSValueArgument
import com.rallaza.processor.api.FactoryKey
import com.rallaza.processor.api.FactoryModule
import com.rallaza.processor.api.ProvideToFactory
import com.rallaza.processor.fragment.ksp.generator.KotlinClassGenerator
import com.squareup.kotlinpoet.FileSpec
import com.squareup.kotlinpoet.ksp.toClassName
import com.squareup.kotlinpoet.ksp.writeTo

internal class FragmentSymbolicProcessor(
    private val codeGenerator: CodeGenerator,
    private val logger: KSPLogger,
) : SymbolProcessor {

    /**
     * Main function, that called for each tour process
     *
     * We do map from list of declared KSClassDeclaration to list of valid MarkedClass
     * according to annotation requirements
     */
    override fun process(resolver: Resolver): List<KSAnnotated> {
        val classAnnotatedProvideToFactory =
            resolver.getSymbolsWithAnnotation(ProvideToFactory::class.qualifiedName.orEmpty())
                .filterIsInstance<KSClassDeclaration>()
                .toList()

        // Matching uses only the annotation's short name, so any annotation whose simple name
        // equals FactoryKey's counts, whatever its package.
        val classAnnotatedCustomKey = classAnnotatedProvideToFactory.filter { clazz ->
            clazz.annotations.any { it.shortName.getShortName() == FactoryKey::class.simpleName }
        }

        // Each custom-key class acts as an annotation. Its own ProvideToFactory arguments are read
        // once and applied to every class annotated with it, which is looked up by canonical name.
        val classAnnotatedCustomKeyMapped = classAnnotatedCustomKey.flatMap { outerKsClassDeclaration ->
            val annotation = outerKsClassDeclaration.annotations.firstOrNull {
                it.shortName.getShortName() == ProvideToFactory::class.simpleName
            }

            val arguments = annotation?.arguments
            val factoryClass = arguments.typeNamed("factoryClass")
            val supertype = arguments.typeNamed("supertype")
            val mapKey = arguments.typeNamed("mapKey")

            return@flatMap resolver.getSymbolsWithAnnotation(outerKsClassDeclaration.toClassName().canonicalName)
                .filterIsInstance<KSClassDeclaration>()
                .map(CustomKeyMarkedClassMapper(factoryClass, supertype, mapKey))
        }

        // Classes that carry ProvideToFactory but no FactoryKey are read directly. A missing or
        // non-type factoryClass, supertype or mapKey makes requireNotNull throw here, before the
        // try block below.
        val classAnnotatedRaw = classAnnotatedProvideToFactory.toSet().subtract(classAnnotatedCustomKey.toSet()).map { clazz ->
            val annotation = clazz.annotations.firstOrNull {
                it.shortName.getShortName() == ProvideToFactory::class.simpleName
            }

            val arguments = annotation?.arguments
            val factoryClass = arguments.typeNamed("factoryClass")
            val supertype = arguments.typeNamed("supertype")
            val mapKey = arguments.typeNamed("mapKey")

            return@map MarkedClass(
                original = clazz,
                factoryClass = requireNotNull(factoryClass?.toClassName()),
                supertype = requireNotNull(supertype?.toClassName()),
                mapKey = requireNotNull(mapKey?.toClassName()),
            )
        }

        // Custom-key results come first, followed by the directly marked classes. Every module
        // receives this combined list.
        val classAnnotated = classAnnotatedCustomKeyMapped + classAnnotatedRaw

        // Returning early skips the FactoryModule lookup, so a round with no marked classes writes
        // no files.
        if (classAnnotated.isEmpty()) return emptyList()

        val fragmentsModulesClasses = resolver.getSymbolsWithAnnotation(FactoryModule::class.qualifiedName.orEmpty())
            .toList()
            .filterIsInstance<KSClassDeclaration>()
            .map(::Module)

        // A failure while generating or writing is reported through logger.exception instead of
        // being rethrown, and the round still returns an empty list.
        try {
            innerProcess(classAnnotated, fragmentsModulesClasses)
        } catch (t: Throwable) {
            logger.exception(t)
        }

        return emptyList()
    }

    private fun innerProcess(annotatedClasses: List<MarkedClass>, fragmentModules: List<Module>) {
        /*
            Главная работа
        */
        val generators: List<KotlinClassGenerator> = fragmentModules.map { it.process(annotatedClasses) }

        /*
            Подготавливаем данные для сохранения ссылок на файлы
        */
        val originatingKSClass = fragmentModules.map { it.declaration } + annotatedClasses.map { it.original }
        // Declarations that have no containing source file add no originating file.
        val originatingKSFiles = originatingKSClass.mapNotNull { it.containingFile }

        /*
            Непосредственно создаем и сохраняем Kotlin Файл/Классы/Функции
        */
        generators.forEach { generator ->
            generator.generate()
                .let { FileSpec.get(generator.packageName, it.build()) }
                .writeTo(codeGenerator, true, originatingKSFiles)
        }
    }

    // Finds the annotation argument with the given name and returns its value if it is a type
    private fun List<KSValueArgument>?.typeNamed(name: String): KSType? {
        // The argument is matched by name. The result is null when the list is null, when no
        // argument has that name, or when its value is not a KSType.
        return this?.find { it.name?.asString().orEmpty() == name }?.value as? KSType
    }
}
