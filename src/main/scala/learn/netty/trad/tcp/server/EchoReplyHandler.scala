/*
 * Serves one connection by reading a single line, writing it back without its line terminator, and
 * logging the exchange; the socket is closed even if this fails.
 */
package learn.netty.trad.tcp.server

import learn.netty.trad.tcp.server.types.LoggedRequestHandler

import java.io.{BufferedReader, InputStreamReader, PrintWriter}
import java.net.Socket

object EchoReplyHandler extends LoggedRequestHandler[Boolean] {
  override def apply(clientReqSock: Socket): Boolean = try {
    val requestLine =
      // A stream that ends before any line yields null, which becomes an empty reply.
      Option(new BufferedReader(new InputStreamReader(clientReqSock.getInputStream))
        .readLine()).getOrElse("")

    val os = new PrintWriter(clientReqSock.getOutputStream)

    os.write(requestLine) // Now echo back (mandatory flush)

    // This PrintWriter does not auto-flush, so the buffered reply could be lost when the socket
    // closes.
    os.flush()

    getLogger.apply(requestLine, requestLine)
    true
  } finally clientReqSock.close()

  override def getLogger: (String, String) => Unit = (req, res) => println(s"Received ${req} and served ${res}\n")
}
