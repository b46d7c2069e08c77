/*
 * Starts a TCPServer on localhost port 10000, runs its accept thread and its handling thread with
 * EchoReplyHandler, then prints the bound port.
 */
package learn.netty.examples

import java.net.InetAddress

import learn.netty.trad.tcp.server.EchoReplyHandler
import learn.netty.trad.tcp.server.TCPServer

object EchoReplyServer {

  def main(args: Array[String]): Unit = {

    val server = new TCPServer(
      inetAddr = InetAddress.getByName("localhost"),
      port = 10000)

    server.startWaiting()
    server.startHandling(EchoReplyHandler)
    // Prints 10000, because a fixed port was given instead of 0.
    println(server.getPort)
  }
}
