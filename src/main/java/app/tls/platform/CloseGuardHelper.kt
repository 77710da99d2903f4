/*
 * Looks up dalvik.system.CloseGuard by reflection and wraps its get, open and warnIfOpen calls.
 * Callers pass the instance returned by open to warnIfOpen later. When the lookup fails, open
 * returns null and warnIfOpen returns false.
 */
package app.tls.platform

import java.lang.reflect.Method

class CloseGuardHelper(
        private val closeGuardGet: Method?,
        private val openMethod: Method?,
        private val warnIfOpenMethod: Method?
) {

    /**
     * Returns null when the class was not found or either invocation throws.
     */
    fun open(closer: String): Any? {
        if (closeGuardGet == null) return null

        return try {
            val closeGuardInstance = closeGuardGet.invoke(null)
            openMethod!!.invoke(closeGuardInstance, closer)
            closeGuardInstance
        } catch (e: Exception) {
            null
        }
    }

    /**
     * True only when the warning call ran without throwing; a null instance gives false.
     */
    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                return true
            } catch (ignored: Exception) {
            }
        }
        return false
    }

    companion object {

        /**
         * Any failed lookup resets all three references. This way, after create, openMethod and
         * warnIfOpenMethod are set exactly when closeGuardGet is.
         */
        fun create(): CloseGuardHelper {
            var closeGuardGet: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null

            try {
                val closeGuardClass = Class.forName("dalvik.system.CloseGuard")
                closeGuardGet = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                closeGuardGet = null
                openMethod = null
                warnIfOpenMethod = null
            }

            return CloseGuardHelper(closeGuardGet, openMethod, warnIfOpenMethod)
        }
    }
}
