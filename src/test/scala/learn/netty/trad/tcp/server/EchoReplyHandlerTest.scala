/*
 * Checks that EchoReplyHandler echoes only the first request line, without its newline, and then
 * closes. It also checks that, when called directly on a client that sent nothing, it returns true
 * with an empty reply.
 */
package learn.netty.trad.tcp.server

import java.net.{InetAddress, ServerSocket, Socket}
import java.nio.charset.StandardCharsets.UTF_8

import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test

class EchoReplyHandlerTest {

  @Test def repliesWithTheFirstLineOnlyAndCloses(): Unit = {
    val localhost = InetAddress.getByName("localhost")
    // Port 0 lets the OS pick a free port, and getPort reads back the one actually bound.
    val server = new TCPServer(localhost, port = 0)
    server.startWaiting()
    server.startHandling(EchoReplyHandler)

    val client = new Socket(localhost, server.getPort)
    // The five second read timeout makes a missing reply or close fail the test instead of hanging
    // it.
    client.setSoTimeout(5000)
    client.getOutputStream.write("hello world\nsecond\n".getBytes(UTF_8))

    // readAllBytes returns only at end of stream, so this also checks that the server closed
    assertEquals("hello world", new String(client.getInputStream.readAllBytes(), UTF_8))
  }

  @Test def answersAConnectionThatEndsBeforeAnyLineWithAnEmptyReply(): Unit = {
    val localhost = InetAddress.getByName("localhost")
    val listener = new ServerSocket(0, 1, localhost)
    val client = new Socket(localhost, listener.getLocalPort)
    client.setSoTimeout(5000)
    // Ending output at once means the handler sees end of stream before any newline arrives.
    client.shutdownOutput()

    assertTrue(EchoReplyHandler(listener.accept()))
    assertEquals("", new String(client.getInputStream.readAllBytes(), UTF_8))
    listener.close()
  }
}
