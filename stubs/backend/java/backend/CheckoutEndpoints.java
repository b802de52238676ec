package backend;

/**
 * The client API's endpoints for payments, saved locations and checkout.
 */
class CheckoutEndpoints {

    static void register(final BackendServer server) {
    }
}
