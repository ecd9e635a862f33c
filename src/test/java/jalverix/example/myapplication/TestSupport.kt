package jalverix.example.myapplication

import android.os.Looper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until [done] holds: the remote config and the downloads work off the main thread. */
fun waitFor(done: () -> Boolean) {
    // Ten seconds, so a hung fetch or download fails the test instead of blocking it forever.
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        // The sleep gives the worker threads time before the next looper pass.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Points the remote config at a template whose CONFIG_JALVERIX holds [config], served once [gate] opens. */
fun useTemplate(config: ConfigApp, gate: CountDownLatch = CountDownLatch(0)) {
    val template = Gson().toJson(mapOf("CONFIG_JALVERIX" to Gson().toJson(config)))
    System.setProperty(FirebaseRemoteConfig.URL_PROPERTY, serve(template.toByteArray(), gate))
}

/** Serves [body] on localhost, once [gate] opens, and gives its URL. */
fun serve(body: ByteArray, gate: CountDownLatch = CountDownLatch(0)): String {
    // Port 0 lets the system pick a free port, so every call gets its own server.
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
        gate.await()
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }
    server.start()
    // Any path answers, since the context is "/".
    return "http://localhost:${server.address.port}/file"
}
