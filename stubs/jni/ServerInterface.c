/* Stand-in for the camera SDK's ServerInterface library: only the JNIInterface natives the app
 * calls. The camera stand-in's frames are not compressed, so decodeVideo keeps the latest frame
 * as it is for getFrame; decodeAudio queues PCM for GetAudioBuf. */
#include <jni.h>
#include <pthread.h>
#include <string.h>

#define FRAME_MAX 100000
#define AUDIO_MAX (64 * 4096)

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static jbyte frame[FRAME_MAX];
static int frame_size; /* size of the latest frame not yet taken, 0 when none */
static jbyte audio[AUDIO_MAX];
static int audio_size;
static int device_type, device_value;

JNIEXPORT jint JNICALL Java_com_renvovio_Lancensapp_JNIInterface_initInterface(JNIEnv *env, jclass cls)
{
	pthread_mutex_lock(&lock);
	frame_size = 0;
	audio_size = 0;
	device_type = 0;
	device_value = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

/* Type 4 is the flip setting: non-zero tells video to send it on to the camera. */
JNIEXPORT jint JNICALL Java_com_renvovio_Lancensapp_JNIInterface_setDevice(JNIEnv *env, jclass cls,
		jint type, jint value)
{
	pthread_mutex_lock(&lock);
	device_type = type;
	device_value = value;
	pthread_mutex_unlock(&lock);
	return type == 4;
}

JNIEXPORT jint JNICALL Java_com_renvovio_Lancensapp_JNIInterface_decodeVideo(JNIEnv *env, jclass cls,
		jbyteArray data, jint size)
{
	if (size <= 0 || size > FRAME_MAX || size > (*env)->GetArrayLength(env, data))
		return -1;
	pthread_mutex_lock(&lock);
	(*env)->GetByteArrayRegion(env, data, 0, size, frame);
	frame_size = size;
	pthread_mutex_unlock(&lock);
	return size;
}

JNIEXPORT jint JNICALL Java_com_renvovio_Lancensapp_JNIInterface_getFrame(JNIEnv *env, jclass cls,
		jbyteArray out)
{
	int n, len = (*env)->GetArrayLength(env, out);

	pthread_mutex_lock(&lock);
	n = frame_size < len ? frame_size : len;
	(*env)->SetByteArrayRegion(env, out, 0, n, frame);
	frame_size = 0;
	pthread_mutex_unlock(&lock);
	return n;
}

/* When the queue is full (nobody plays it) the old sound is dropped to catch up. */
JNIEXPORT jint JNICALL Java_com_renvovio_Lancensapp_JNIInterface_decodeAudio(JNIEnv *env, jclass cls,
		jbyteArray data, jint size)
{
	if (size <= 0 || size > AUDIO_MAX || size > (*env)->GetArrayLength(env, data))
		return -1;
	pthread_mutex_lock(&lock);
	if (audio_size + size > AUDIO_MAX)
		audio_size = 0;
	(*env)->GetByteArrayRegion(env, data, 0, size, audio + audio_size);
	audio_size += size;
	pthread_mutex_unlock(&lock);
	return size;
}

JNIEXPORT jint JNICALL Java_com_renvovio_Lancensapp_JNIInterface_GetAudioBuf(JNIEnv *env, jclass cls,
		jbyteArray out)
{
	int n, len = (*env)->GetArrayLength(env, out);

	pthread_mutex_lock(&lock);
	n = audio_size < len ? audio_size : len;
	(*env)->SetByteArrayRegion(env, out, 0, n, audio);
	audio_size -= n;
	memmove(audio, audio + n, audio_size);
	pthread_mutex_unlock(&lock);
	return n;
}
