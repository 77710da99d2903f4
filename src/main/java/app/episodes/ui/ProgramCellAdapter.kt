package app.episodes.ui

/**
 * Adds nothing to SimpleBaseAdapter.
 */
class ProgramCellAdapter : SimpleBaseAdapter()
