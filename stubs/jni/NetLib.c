/* Stand-in for the network library: empty, there so that JNIInterface's
 * loadLibrary("NetLib") succeeds. */
