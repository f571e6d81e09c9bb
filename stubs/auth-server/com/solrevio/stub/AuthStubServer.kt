// STAND-IN: this is not the real remote auth/config service (which cannot be had here). It is a
// small local HTTP server that answers the same calls as RemoteAuthRepository and ConfigService
// make, keeps accounts in memory only, and prints the codes it would have emailed.
package com.solrevio.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.solrevio.shared.RemoteConfig
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Stand-in for the remote auth/config service on 127.0.0.1.
 *
 * POST /signup {name, email, passwordProof}, /signin {email, passwordProof}, /verify {email, code},
 * /resend {email}, /forgot {email}, /reset {email, code, newPasswordProof} answer
 * `{ok, error?, unverified?, token?, name?, email?}`; /config answers [config] as JSON.
 * The password proof (already stretched by the client) is kept only as a salted SHA-256 hash.
 */
class AuthStubServer(port: Int = 0, configFile: File? = null) {

    private class Account(val name: String, var salt: ByteArray, var proofHash: ByteArray, var verified: Boolean)

    private val json = Json { ignoreUnknownKeys = true }
    private val random = SecureRandom()
    private val accounts = ConcurrentHashMap<String, Account>()
    private val verifyCodes = ConcurrentHashMap<String, String>()
    private val resetCodes = ConcurrentHashMap<String, String>()
    private val lastCodes = ConcurrentHashMap<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** What /config answers: read from [configFile] when given, else the defaults. */
    @Volatile
    var config: RemoteConfig = configFile?.let { json.decodeFromString(RemoteConfig.serializer(), it.readText()) } ?: RemoteConfig()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
    }

    fun start(): AuthStubServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** The last code "emailed" to [email] (verification or reset), or null. */
    fun lastCode(email: String): String? = lastCodes[email.trim().lowercase()]

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        if (path == "/config") {
            return send(exchange, 200, json.encodeToString(RemoteConfig.serializer(), config))
        }
        val body = runCatching { json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject }
            .getOrElse { return reply(exchange, 400, error = "Bad request.") }
        fun field(key: String) = body[key]?.jsonPrimitive?.content.orEmpty()
        val email = field("email").trim().lowercase()
        val account = accounts[email]
        when (path) {
            "/signup" -> {
                if (field("name").isBlank() || email.isBlank() || field("passwordProof").isBlank()) {
                    return reply(exchange, 400, error = "Name, email and password are required.")
                }
                if (account?.verified == true) return reply(exchange, 409, error = "An account with this email already exists.")
                val salt = randomBytes(16)
                accounts[email] = Account(field("name").trim(), salt, hash(salt, field("passwordProof")), verified = false)
                sendCode(email, verifyCodes, "confirmation")
                reply(exchange, 200, email = email)
            }
            "/signin" -> when {
                account == null || !matches(account, field("passwordProof")) ->
                    reply(exchange, 401, error = "Wrong email or password.")
                !account.verified -> {
                    sendCode(email, verifyCodes, "confirmation")
                    reply(exchange, 403, error = "Confirm your email first. We sent you a new code.", unverified = true, email = email)
                }
                else -> reply(exchange, 200, token = newToken(), name = account.name, email = email)
            }
            "/verify" -> when {
                account == null -> reply(exchange, 404, error = "No account for this email.")
                verifyCodes[email] == null || verifyCodes[email] != field("code") ->
                    reply(exchange, 400, error = "That code is not right.")
                else -> {
                    verifyCodes.remove(email)
                    account.verified = true
                    reply(exchange, 200, token = newToken(), name = account.name, email = email)
                }
            }
            "/resend" -> when {
                account == null -> reply(exchange, 404, error = "No account for this email.")
                account.verified -> reply(exchange, 400, error = "This email is already confirmed.")
                else -> {
                    sendCode(email, verifyCodes, "confirmation")
                    reply(exchange, 200, email = email)
                }
            }
            "/forgot" -> {
                // Answers the same whether or not the account exists.
                if (account != null) sendCode(email, resetCodes, "password reset")
                reply(exchange, 200)
            }
            "/reset" -> when {
                account == null || resetCodes[email] == null || resetCodes[email] != field("code") ->
                    reply(exchange, 400, error = "That code is not right.")
                field("newPasswordProof").isBlank() -> reply(exchange, 400, error = "A new password is required.")
                else -> {
                    resetCodes.remove(email)
                    account.salt = randomBytes(16)
                    account.proofHash = hash(account.salt, field("newPasswordProof"))
                    account.verified = true
                    reply(exchange, 200, token = newToken(), name = account.name, email = email)
                }
            }
            else -> reply(exchange, 404, error = "Not found.")
        }
    }

    private fun sendCode(email: String, codes: MutableMap<String, String>, purpose: String) {
        val code = (random.nextInt(900_000) + 100_000).toString()
        codes[email] = code
        lastCodes[email] = code
        println("[auth stand-in] $purpose code for $email: $code")
    }

    private fun matches(account: Account, proof: String) = MessageDigest.isEqual(account.proofHash, hash(account.salt, proof))

    private fun hash(salt: ByteArray, proof: String): ByteArray =
        MessageDigest.getInstance("SHA-256").apply { update(salt) }.digest(proof.encodeToByteArray())

    private fun randomBytes(size: Int) = ByteArray(size).also { random.nextBytes(it) }

    private fun newToken() = Base64.getUrlEncoder().withoutPadding().encodeToString(randomBytes(32))

    private fun reply(
        exchange: HttpExchange,
        status: Int,
        error: String? = null,
        unverified: Boolean = false,
        token: String? = null,
        name: String? = null,
        email: String? = null,
    ) {
        val body: JsonObject = buildJsonObject {
            put("ok", error == null)
            error?.let { put("error", it) }
            if (unverified) put("unverified", true)
            token?.let { put("token", it) }
            name?.let { put("name", it) }
            email?.let { put("email", it) }
        }
        send(exchange, status, body.toString())
    }

    private fun send(exchange: HttpExchange, status: Int, text: String) {
        val bytes = text.encodeToByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Starts the stand-in and blocks. Arguments: `[port (default 8080)] [RemoteConfig JSON file]`. */
fun main(args: Array<String>) {
    val server = AuthStubServer(args.getOrNull(0)?.toInt() ?: 8080, args.getOrNull(1)?.let(::File)).start()
    println("[auth stand-in] listening on ${server.baseUrl} (run the app with -Dnetworth.authApi=${server.baseUrl})")
    Thread.currentThread().join()
}
