/*
 * Tests TCPServer, where startWaiting is called first so clients can connect and startHandling
 * passes each accepted Socket to the given function. Handlers push into a LinkedBlockingQueue so
 * the test thread can wait on each call with a timeout.
 */
package learn.netty.trad.tcp.server

import java.io.{BufferedReader, InputStreamReader}
import java.net.{InetAddress, Socket}
import java.nio.charset.StandardCharsets.UTF_8
import java.util.concurrent.{LinkedBlockingQueue, TimeUnit}

import org.junit.jupiter.api.Assertions.{assertEquals, assertNotNull, assertNull}
import org.junit.jupiter.api.Test

class TCPServerTest {

  @Test def handsQueuedConnectionsToTheHandlerOnceEachInArrivalOrder(): Unit = {
    val localhost = InetAddress.getByName("localhost")
    val server = new TCPServer(localhost, port = 0)
    server.startWaiting()

    // All three clients connect and write before startHandling, so their connections are already
    // pending when handling begins.
    val clients = (1 to 3).map { i =>
      val client = new Socket(localhost, server.getPort)
      client.getOutputStream.write(s"client $i\n".getBytes(UTF_8))
      client
    }

    val handled = new LinkedBlockingQueue[String]()
    server.startHandling { (req: Socket) =>
      handled.put(new BufferedReader(new InputStreamReader(req.getInputStream, UTF_8)).readLine())
      req.close()
    }

    val order = (1 to 3).map(_ => handled.poll(5, TimeUnit.SECONDS))
    assertEquals(Seq("client 1", "client 2", "client 3"), order)
    // A null after a short wait shows that no connection reached the handler a second time.
    assertNull(handled.poll(200, TimeUnit.MILLISECONDS))
    clients.foreach(_.close())
  }

  @Test def keepsHandlingConnectionsAfterAHandlerCallThrows(): Unit = {
    val localhost = InetAddress.getByName("localhost")
    val server = new TCPServer(localhost, port = 0)
    server.startWaiting()

    val handled = new LinkedBlockingQueue[Socket]()
    var calls = 0
    server.startHandling { (req: Socket) =>
      calls += 1
      handled.put(req)
      // Throwing after put keeps the first socket recorded, so both polls below succeed only if
      // the server carries on to the second client.
      if (calls == 1) throw new IllegalStateException("the first call fails")
    }

    val clients = (1 to 2).map(_ => new Socket(localhost, server.getPort))
    (1 to 2).foreach(_ => assertNotNull(handled.poll(5, TimeUnit.SECONDS)))
    clients.foreach(_.close())
  }
}
