/* Stand-in for the video/audio decoder library: empty, there so that JNIInterface's
 * loadLibrary("decoderLib") succeeds. */
