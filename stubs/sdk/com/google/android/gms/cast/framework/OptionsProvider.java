// Stand-in for the Cast framework's OptionsProvider (play-services-cast-framework, not on Maven Central): the app's source of cast settings.
package com.google.android.gms.cast.framework;

import android.content.Context;

import java.util.List;

public interface OptionsProvider {
    CastOptions getCastOptions(Context context);

    List<SessionProvider> getAdditionalSessionProviders(Context context);
}
