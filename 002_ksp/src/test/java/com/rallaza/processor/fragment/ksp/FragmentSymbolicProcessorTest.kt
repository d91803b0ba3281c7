/*
 * Tests the processor by compiling small Kotlin sources in-process with KSP2 and reading back the
 * files it generates. Each case appends its own declarations to a shared prelude, then checks the
 * text of the generated module for each factory. The incremental case drives KSP directly over a
 * fixed directory, so its second run reuses the caches from the first.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.impl.CommandLineKSPLogger
import com.google.devtools.ksp.impl.KotlinSymbolProcessing
import com.google.devtools.ksp.processing.KSPJvmConfig
import com.tschuchort.compiletesting.KotlinCompilation
import com.tschuchort.compiletesting.SourceFile
import com.tschuchort.compiletesting.configureKsp
import com.tschuchort.compiletesting.kspSourcesDir
import com.tschuchort.compiletesting.useKsp2
import org.jetbrains.kotlin.compiler.plugin.ExperimentalCompilerApi
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files

@OptIn(ExperimentalCompilerApi::class)
class FragmentSymbolicProcessorTest {

    /**
     * The prelude declares the factory, the supertype and a map key with a single class value.
     * Every case compiles it in the same App.kt, so these names resolve without imports.
     */
    private val common = """
        package app

        import com.rallaza.processor.api.FactoryKey
        import com.rallaza.processor.api.FactoryModule
        import com.rallaza.processor.api.ProvideToFactory
        import kotlin.reflect.KClass

        interface Screen
        @dagger.MapKey annotation class ScreenKey(val value: KClass<out Screen>)
        @FactoryModule class MainFactory
    """.trimIndent()

    /** Runs the processor over [common] and [source]; returns the generated files by name. */
    private fun process(source: String): Map<String, String> {
        val compilation = KotlinCompilation().apply {
            sources = listOf(SourceFile.kotlin("App.kt", common + "\n" + source))
            // This lets the compiled sources see the api annotations and Dagger from the test's
            // own classpath.
            inheritClassPath = true
            useKsp2()
            configureKsp { symbolProcessorProviders += FragmentSymbolicProcessorProvider() }
        }
        val result = compilation.compile()
        // The compiler messages are the failure text, so a compile error shows what went wrong.
        assertEquals(KotlinCompilation.ExitCode.OK, result.exitCode, result.messages)
        // Keys are bare file names with no package directories, so cases look files up as
        // "MainFactoryProvider.kt".
        return compilation.kspSourcesDir.walk().filter(File::isFile).associate { it.name to it.readText() }
    }

    @Test
    fun `class provided to a factory is bound under its key as its supertype`() {
        val module = process(
            """
            @ProvideToFactory(factoryClass = MainFactory::class, supertype = Screen::class, mapKey = ScreenKey::class)
            class Home : Screen
            """
        ).getValue("MainFactoryProvider.kt")

        // The expected text follows KotlinPoet's output: each annotation on its own line,
        // two-space member indent and an explicit public modifier.
        assertTrue(module.contains("@Module\npublic interface MainFactoryProvider"), module)
        assertTrue(module.contains("@Binds\n  @IntoMap\n  @ScreenKey(Home::class)\n  public fun bindHome(instance: Home): Screen"), module)
    }

    @Test
    fun `custom key provides every class annotated with it`() {
        val module = process(
            """
            @FactoryKey
            @ProvideToFactory(factoryClass = MainFactory::class, supertype = Screen::class, mapKey = ScreenKey::class)
            annotation class MainScreen

            @MainScreen class Home : Screen
            @MainScreen class Settings : Screen
            """
        ).getValue("MainFactoryProvider.kt")

        assertTrue(module.contains("@ScreenKey(Home::class)\n  public fun bindHome(instance: Home): Screen"), module)
        assertTrue(module.contains("@ScreenKey(Settings::class)\n  public fun bindSettings(instance: Settings): Screen"), module)
        // The key annotation class is neither bound nor named in the module; only the classes that
        // carry it appear.
        assertFalse(module.contains("MainScreen"), module)
    }

    @Test
    fun `each factory module holds only the classes provided to it`() {
        val generated = process(
            """
            @FactoryModule class OtherFactory
            class NotAFactory

            @ProvideToFactory(factoryClass = MainFactory::class, supertype = Screen::class, mapKey = ScreenKey::class)
            class Home : Screen
            @ProvideToFactory(factoryClass = OtherFactory::class, supertype = Screen::class, mapKey = ScreenKey::class)
            class Profile : Screen
            @ProvideToFactory(factoryClass = NotAFactory::class, supertype = Screen::class, mapKey = ScreenKey::class)
            class Orphan : Screen
            """
        )

        // NotAFactory lacks @FactoryModule, so no module exists for it, and Orphan must appear in
        // neither of the two modules.
        assertEquals(setOf("MainFactoryProvider.kt", "OtherFactoryProvider.kt"), generated.keys)
        val main = generated.getValue("MainFactoryProvider.kt")
        val other = generated.getValue("OtherFactoryProvider.kt")
        assertTrue(main.contains("bindHome") && !main.contains("Profile") && !main.contains("Orphan"), main)
        assertTrue(other.contains("bindProfile") && !other.contains("Home") && !other.contains("Orphan"), other)
    }

    @Test
    fun `nothing is generated without provided classes`() {
        // The prelude still declares MainFactory, so a factory with no provided classes yields no
        // file at all.
        assertEquals(emptyMap<String, String>(), process(""))
    }

    @Test
    fun `incremental run with a new provided class in a new file regenerates the module`() {
        // The directory lives across both runs, so the second run sees the first run's caches and
        // outputs.
        val dir = Files.createTempDirectory("ksp").toFile()
        val sources = File(dir, "src").apply { mkdirs() }
        File(sources, "App.kt").writeText(common)
        // Each call builds a fresh config and runs KSP once. The arguments list the files changed
        // since the previous call, and the result is the generated module text.
        fun run(vararg modified: File): String {
            val config = KSPJvmConfig.Builder().apply {
                moduleName = "app"
                sourceRoots = listOf(sources)
                // Mirrors inheritClassPath above: the test JVM's classpath entries become
                // libraries of the processed module.
                libraries = System.getProperty("java.class.path").split(File.pathSeparator).map(::File)
                jvmTarget = "17"
                languageVersion = "2.2"
                apiVersion = "2.2"
                projectBaseDir = dir
                outputBaseDir = dir
                cachesDir = File(dir, "caches")
                classOutputDir = File(dir, "classes")
                kotlinOutputDir = File(dir, "kotlin")
                javaOutputDir = File(dir, "java")
                resourceOutputDir = File(dir, "resources")
                incremental = true
                modifiedSources = modified.toList()
            }.build()
            val exitCode = KotlinSymbolProcessing(config, listOf(FragmentSymbolicProcessorProvider()), CommandLineKSPLogger()).execute()
            assertEquals(KotlinSymbolProcessing.ExitCode.OK, exitCode)
            // The output path is the kotlin output directory plus the package path of app.
            return File(dir, "kotlin/app/MainFactoryProvider.kt").readText()
        }
        // The arguments are positional, in the order factoryClass, supertype, mapKey. The string
        // ends at "class " so a name and supertype complete each declaration.
        val provided = "package app\n@com.rallaza.processor.api.ProvideToFactory(MainFactory::class, Screen::class, ScreenKey::class)\nclass "

        File(sources, "Home.kt").writeText(provided + "Home : Screen")
        // With no modified files, this first run processes every source.
        assertTrue(run().contains("bindHome"))
        val settings = File(sources, "Settings.kt").apply { writeText(provided + "Settings : Screen") }
        // Only Settings.kt is reported as modified. The regenerated module must still bind Home
        // from the unchanged file, not just the new class.
        val module = run(settings)

        assertTrue(module.contains("bindHome") && module.contains("bindSettings"), module)
    }
}
