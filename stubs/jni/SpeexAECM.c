/* Stand-in for the Speex echo canceller library: empty, there so that JNIInterface's
 * loadLibrary("SpeexAECM") succeeds. */
