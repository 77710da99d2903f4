/*
 * Records failed routes in a set guarded by the tracker's lock; marking a route twice keeps one
 * entry, and clearing removes it.
 */
package app.route

import app.network.Route

class FailedRouteTracker {
    private val failedRoutes = linkedSetOf<Route>()
    @Synchronized
    fun clearFailedRoute(route: Route) {
        failedRoutes.remove(route)
    }
    @Synchronized
    fun markRouteFailed(failedRoute: Route) {
        failedRoutes.add(failedRoute)
    }
    @Synchronized
    fun isRouteFailed(route: Route): Boolean = failedRoutes.contains(route)
}
