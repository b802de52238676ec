package backend;

/**
 * The client API's endpoints for business locations and the profile.
 */
class ProfileEndpoints {

    static void register(final BackendServer server) {
    }
}
