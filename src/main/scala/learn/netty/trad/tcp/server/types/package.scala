/*
 * Defines handler types as functions from an accepted Socket to a result, one of which also
 * exposes a two-string logger.
 */
package learn.netty.trad.tcp.server

import java.net.Socket

package object types {

  type RequestHandler[A] = Socket => A

  trait LoggedRequestHandler[A] extends RequestHandler[A] {
    def getLogger: (String, String) => Unit
  }
}
