/*
 * Abstract, raw-typed RecyclerView adapter base that gives subclasses two helpers: resolving an
 * image name to ConfigManager's pics URL, and a LayoutInflater built from the parent view's
 * context.
 */
package app.base;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.service.ConfigManager;

public abstract class BaseListAdapter extends RecyclerView.Adapter {

    protected String localize(String name) {
        return ConfigManager.getInstance().getPicsUrl(name);
    }

    protected LayoutInflater createInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
}
