/*
 * Declares AsyncTCPClient as an empty class with no parameters or members.
 */
package learn.netty.async.tcp.client

class AsyncTCPClient {}
