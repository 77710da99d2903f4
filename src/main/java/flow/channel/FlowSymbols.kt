/*
 * Three shared named Symbol markers, each a single distinct object kept apart from ordinary
 * values.
 */
package flow.channel

import kotlinx.coroutines.internal.Symbol

object FlowSymbols {
    @JvmField
    val nullSymbol = Symbol("NULL")

    @JvmField
    val uninitializedSymbol = Symbol("UNINITIALIZED")

    @JvmField
    val doneSymbol = Symbol("DONE")
}
