package backend;

/**
 * The client API's endpoints for business and client messaging.
 */
class MessageEndpoints {

    static void register(final BackendServer server) {
    }
}
