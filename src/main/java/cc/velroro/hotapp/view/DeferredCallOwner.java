package cc.velroro.hotapp.view;

/**
 * Holds the callback that a DeferredCallTask runs. The task reads the field when it runs, so a
 * callback set after the task was posted is the one called.
 */
class DeferredCallOwner {
    SimpleCallback callback;
}
