package com.belvebex.ttlapp.view;

/**
 * Every header or footer of the pull-to-refresh reports and accepts one of these states.
 */
public interface ILoadingLayout {

    public static enum State {
        /**
         * Initial state
         */
        NONE,

        /**
         * When the UI is in a state which means that user is not interacting with the Pull-to-Refresh.
         */
        RESET,

        /**
         * When the UI is in a state which means that the user is actively pulling.
         */
        PULL_TO_REFRESH,

        /**
         * When the UI is in a state which means that the UI is in 'Release to Refresh'.
         */
        RELEASE_TO_REFRESH,

        /**
         * When the UI is currently refreshing, caused by a pull gesture.
         */
        REFRESHING,

        /**
         * Keep the constant order. Reordering changes ordinal() and compareTo() for every state.
         */
        @Deprecated
        LOADING,

        /**
         * When the data is loaded, no more data left.
         */
        NO_MORE_DATA;
    }

    public State getState();

    public void setState(State state);

    public void onPull(float scale);

    public int getContentSize();
}
