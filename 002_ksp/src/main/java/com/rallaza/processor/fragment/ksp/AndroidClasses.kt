/*
 * Builds KotlinPoet class names for the AndroidX Fragment and FragmentFactory types.
 */
package com.rallaza.processor.fragment.ksp

import com.squareup.kotlinpoet.ClassName

/**
 * Each read of this getter builds a new ClassName rather than reusing one.
 */
internal val fragmentClassName get() = ClassName("androidx.fragment.app", "Fragment")
internal val androidFactoryClassName get() = ClassName("androidx.fragment.app", "FragmentFactory")
