/*
 * Abstract base type for program cell adapters; declares no members beyond SimpleBaseAdapter.
 */
package app.episodes.ui

abstract class ProgramCellAdapter : SimpleBaseAdapter()
