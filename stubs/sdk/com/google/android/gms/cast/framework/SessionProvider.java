// Stand-in for the Cast framework's SessionProvider (play-services-cast-framework, not on Maven Central): an extra session type; the app adds none.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
