/* Stand-in for the native GL renderer behind GL2JNILib: it draws nothing, it keeps the
 * view size and counts the frames it is given. */
#include <jni.h>

static int view_width, view_height;
static long frames;

JNIEXPORT void JNICALL Java_com_renvovio_Lancensapp_GL2JNILib_init(JNIEnv *env, jclass cls,
		jint width, jint height)
{
	view_width = width;
	view_height = height;
}

JNIEXPORT void JNICALL Java_com_renvovio_Lancensapp_GL2JNILib_renderFrame(JNIEnv *env, jclass cls,
		jbyteArray buf, jint width)
{
	frames++;
}

JNIEXPORT void JNICALL Java_com_renvovio_Lancensapp_GL2JNILib_step(JNIEnv *env, jclass cls)
{
}
