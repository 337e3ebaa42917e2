package unnamed;

/**
 * Callback that receives a response object once it arrives.
 */
interface ResponseListener {

    /**
     *
     * @param rsp response.
     */
    void onResponse(ObserverHub rsp);
}
