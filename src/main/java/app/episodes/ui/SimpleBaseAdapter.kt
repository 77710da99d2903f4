/*
 * Adds nothing to BaseAdapter; subclasses implement onBindItem and the adapter methods.
 */
package app.episodes.ui

abstract class SimpleBaseAdapter : BaseAdapter()
