package backend;

/**
 * The client API's endpoints for order history, order status and driver shifts.
 */
class OrderEndpoints {

    static void register(final BackendServer server) {
    }
}
