// Stand-in for florent37 ViewAnimator (com.github.florent37.viewanimator): small replacement of the API this project calls.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
