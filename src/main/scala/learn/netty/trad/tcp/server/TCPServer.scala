/*
 * Serves TCP with two background threads: one blocks accepting connections and puts each Socket on
 * an unbounded LinkedBlockingQueue, and the other takes them off in arrival order and calls the
 * handler on each, one at a time. The queue sits between the threads, so startWaiting and
 * startHandling can be called in either order.
 */
package learn.netty.trad.tcp.server

import java.net.{InetAddress, ServerSocket, Socket}
import java.util.concurrent.LinkedBlockingQueue
import scala.util.control.NonFatal

/**
 * reqQueueSize is the ServerSocket accept backlog, not the capacity of reqQueue.
 */
class TCPServer(inetAddr: InetAddress = InetAddress.getLocalHost,
                reqQueueSize: Int = 1000, port: Int = 0) {

  type RequestHandler[A] = Socket => A

  trait LoggedRequestHandler[A] extends RequestHandler[A] {
    def getLogger: (String, String) => Unit
  }

  def getPort: Int = serverSocket.getLocalPort

  // accepts connections forever and queues them for the handling thread
  def startWaiting(): Unit = {
    new Thread {
      override def run(): Unit = {
        while (true) {
          val clientReqSock = serverSocket.accept()
          reqQueue.put(clientReqSock)
        }
      }
    }.start
  }

  // takes queued connections forever and passes each to the handler
  def startHandling[A](handler: RequestHandler[A]) = {

    new Thread {
      override def run(): Unit = {
        while (true) {
          val req = reqQueue.take()
          // Non-fatal handler errors are printed so that the loop goes on to the next connection.
          try handler(req)
          catch { case NonFatal(e) => System.err.println(s"Handling a connection failed: ${e}") }
        }
      }
    }.start
  }

  /**
   * The socket is bound during construction; with port 0 the OS picks a free port, which getPort
   * returns.
   */
  private val serverSocket = new ServerSocket(port, reqQueueSize, inetAddr)

  private val reqQueue = new LinkedBlockingQueue[Socket]()
}
