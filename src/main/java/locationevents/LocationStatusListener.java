package locationevents;

public interface LocationStatusListener {

    /** No fix came in time: the app goes on with its fallback position. */
    void onFallback();
}
