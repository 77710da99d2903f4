/*
 * An empty interface extending SelectablePosterView; ProgramAdapter passes bound holders to
 * listeners as this type.
 */
package app.program.grid

import app.poster.SelectablePosterView

interface ProgramCellHolder: SelectablePosterView {

}
