/*
 * Acts as the KSP provider that creates the fragment symbol processor.
 */
package com.rallaza.processor.fragment.ksp

import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.processing.SymbolProcessorEnvironment
import com.google.devtools.ksp.processing.SymbolProcessorProvider

class FragmentSymbolicProcessorProvider : SymbolProcessorProvider {

    /**
     * Only the code generator and logger are taken from the environment; its other members, such
     * as options, are not passed on.
     */
    override fun create(environment: SymbolProcessorEnvironment): SymbolProcessor {
        return FragmentSymbolicProcessor(
            environment.codeGenerator,
            environment.logger
        )
    }
}
