/*
 * Selects which API style the app talks to: standard or GraphQL.
 */
package app.config

enum class ApiMode {
    STANDARD,
    GRAPHQL
}
