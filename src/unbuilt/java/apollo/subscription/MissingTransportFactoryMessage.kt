/*
 * Holds the error text for an ApolloClient that has no subscription transport factory.
 */
package apollo.subscription

class MissingTransportFactoryMessage : AccessDenialType {

    private val message: String =
        "No `SubscriptionTransport.Factory` found, please add one to your `ApolloClient` with `ApolloClient.Builder.subscriptionTransportFactory`"
}
