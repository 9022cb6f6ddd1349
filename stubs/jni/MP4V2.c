/* Stand-in for the MP4 library: empty, there so that JNIInterface's
 * loadLibrary("MP4V2") succeeds. */
