package learn.netty.trad.tcp.server

import java.net.{InetAddress, Socket}
import java.nio.charset.StandardCharsets.UTF_8

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class EchoReplyHandlerTest {

  @Test def repliesWithTheFirstLineOnlyAndCloses(): Unit = {
    val localhost = InetAddress.getByName("localhost")
    val server = new TCPServer(localhost, port = 0)
    server.startWaiting()
    server.startHandling(EchoReplyHandler)

    val client = new Socket(localhost, server.getPort)
    client.setSoTimeout(5000)
    client.getOutputStream.write("hello world\nsecond\n".getBytes(UTF_8))

    // readAllBytes returns only at end of stream, so this also checks that the server closed
    assertEquals("hello world", new String(client.getInputStream.readAllBytes(), UTF_8))
  }
}
