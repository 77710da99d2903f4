// Stand-in for the Cast framework's NotificationOptions (play-services-cast-framework, not on Maven Central): the media notification's target, actions and icons.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {
    private String targetActivityClassName;
    private int forward10DrawableResId;
    private int rewind10DrawableResId;
    /**
     * In this stub the action list starts empty and the icon ids start at 0; the Cast framework
     * defaults to play/pause and stop casting, with its own icons.
     */
    private List<String> actions = new ArrayList<>();
    private int[] compatActionIndices = new int[0];

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public int getForward10DrawableResId() {
        return forward10DrawableResId;
    }

    public int getRewind10DrawableResId() {
        return rewind10DrawableResId;
    }

    public List<String> getActions() {
        return actions;
    }

    public int[] getCompatActionIndices() {
        return compatActionIndices;
    }

    public static final class Builder {
        private final NotificationOptions options = new NotificationOptions();

        public Builder setTargetActivityClassName(String className) {
            options.targetActivityClassName = className;
            return this;
        }

        public Builder setForward10DrawableResId(int resId) {
            options.forward10DrawableResId = resId;
            return this;
        }

        public Builder setRewind10DrawableResId(int resId) {
            options.rewind10DrawableResId = resId;
            return this;
        }

        /** At most three of the actions may show in the compact view (the real SDK's rule). */
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            if (compatActionIndices.length > 3) {
                throw new IllegalArgumentException("Invalid number of compat actions: " + compatActionIndices.length);
            }
            for (int index : compatActionIndices) {
                if (index < 0 || index >= actions.size()) {
                    throw new IllegalArgumentException("Index " + index + " in compatActionIndices out of range");
                }
            }
            options.actions = new ArrayList<>(actions);
            options.compatActionIndices = compatActionIndices.clone();
            return this;
        }

        /**
         * Returns the object the setters write to, so later setter calls still change it; the Cast
         * framework's builder makes a new NotificationOptions.
         */
        public NotificationOptions build() {
            return options;
        }
    }
}
