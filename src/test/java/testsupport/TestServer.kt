package testsupport

import stubs.server.StubServer

/**
 * The backend stand-in, started once for the test JVM, and the settings that point the app at it: the server
 * origin, and trust in its certificate.
 */
object TestServer {
    val server: StubServer by lazy {
        // A truststore of this JVM's own: test JVMs run side by side, each with its own certificate.
        val truststore = java.nio.file.Path.of("target", "stub-server", "truststore-${ProcessHandle.current().pid()}.p12")
        StubServer.start(0, truststore).also {
            System.setProperty("javax.net.ssl.trustStore", it.truststore().toString())
            System.setProperty("javax.net.ssl.trustStorePassword", StubServer.TRUSTSTORE_PASSWORD)
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        }
    }

    /** Points the app at the stand-in (call it in each test's setup: another test may have moved it). */
    fun use(): StubServer = server.also { System.setProperty("reader.server", it.origin()) }

    /** Runs [block] with the app pointed at a port where nothing answers. */
    fun <T> unreachable(block: () -> T): T {
        val free = java.net.ServerSocket(0).use { it.localPort }
        System.setProperty("reader.server", "https://127.0.0.1:$free")
        return try { block() } finally { use() }
    }
}
