/*
 * Builds a Ktor client on the CIO engine that reads and writes JSON bodies with
 * kotlinx.serialization and skips reply fields that no target class declares.
 */
package com.solrevio.shared.auth

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json

/** The HTTP client the auth repository talks through: JSON bodies, unknown reply keys ignored. */
internal fun defaultClient(): HttpClient = HttpClient(CIO) {
    install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
}
