/*
 * Stand-in for libSuperQRCore, the native audio fingerprint library behind com.ixnevex.IAudioDNA.IAudioDNA
 * (native init, Input, stop, changeStatus; calls back IAudioDNA.onOutPutDNA(byte[], int)).
 * Own simple design: the 16-bit mono microphone samples are cut into frames of 1/10 s; for each frame the
 * loudness and the dominant 50 Hz band (Goertzel at 50, 100, ... 3950 Hz) are kept. Every 10 frames (1 s of
 * sound) a fingerprint goes back through onOutPutDNA:
 *   "SQDN", version 1, session (4 bytes), sample rate (4), number of on-demand cpids (1) + each (4),
 *   number of live cpids (1) + each (4), number of frames (1), then per frame: band (1; 255 = silence), level in dB (1).
 * Multi-byte numbers are big-endian. changeStatus(session, state) sets the session later fingerprints carry;
 * state 0 (a new result) drops the sound gathered so far. stop() clears everything.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <string.h>

#define MAX_CPID 10
#define BANDS 80
#define FRAMES 10
#define MAX_FRAME 4410 /* 1/10 s at 44.1 kHz */
#define SILENCE 100.0 /* rms below this is silence */

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int dian[MAX_CPID], ndian, live[MAX_CPID], nlive, session, rate, frameLen, fill, nframes, odd, oddByte;
static short pcm[MAX_FRAME];
static unsigned char bands[FRAMES], levels[FRAMES];

static int copyCpids(JNIEnv *env, jintArray a, int *to)
{
	int n = a == NULL ? 0 : (*env)->GetArrayLength(env, a);
	if (n > MAX_CPID)
		n = MAX_CPID;
	if (n > 0)
		(*env)->GetIntArrayRegion(env, a, 0, n, to);
	return n;
}

static void analyse(void)
{
	double sum = 0, best = -1, rms;
	int i, k, band = 255;
	for (i = 0; i < frameLen; i++)
		sum += (double) pcm[i] * pcm[i];
	rms = sqrt(sum / frameLen);
	if (rms >= SILENCE) {
		for (k = 1; k < BANDS && k * 50 < rate / 2; k++) {
			double c = 2 * cos(2 * M_PI * k * 50.0 / rate), s1 = 0, s2 = 0, p;
			for (i = 0; i < frameLen; i++) {
				double s0 = pcm[i] + c * s1 - s2;
				s2 = s1;
				s1 = s0;
			}
			p = s1 * s1 + s2 * s2 - c * s1 * s2;
			if (p > best) {
				best = p;
				band = k;
			}
		}
	}
	bands[nframes] = (unsigned char) band;
	levels[nframes] = (unsigned char) (rms < 1 ? 0 : 20 * log10(rms));
	nframes++;
}

static int put32(unsigned char *p, int v)
{
	p[0] = (unsigned char) (v >> 24);
	p[1] = (unsigned char) (v >> 16);
	p[2] = (unsigned char) (v >> 8);
	p[3] = (unsigned char) v;
	return 4;
}

/* builds the fingerprint of the frames gathered; returns its length */
static int fingerprint(unsigned char *out)
{
	int n = 0, i;
	memcpy(out, "SQDN", 4);
	n += 4;
	out[n++] = 1;
	n += put32(out + n, session);
	n += put32(out + n, rate);
	out[n++] = (unsigned char) ndian;
	for (i = 0; i < ndian; i++)
		n += put32(out + n, dian[i]);
	out[n++] = (unsigned char) nlive;
	for (i = 0; i < nlive; i++)
		n += put32(out + n, live[i]);
	out[n++] = (unsigned char) nframes;
	for (i = 0; i < nframes; i++) {
		out[n++] = bands[i];
		out[n++] = levels[i];
	}
	nframes = 0;
	return n;
}

JNIEXPORT jint JNICALL Java_com_ixnevex_IAudioDNA_IAudioDNA_init(JNIEnv *env, jobject self, jintArray dcpid, jintArray lcpid,
		jint uid, jint resample)
{
	if (resample < 8000 || resample > 44100)
		return -1;
	pthread_mutex_lock(&lock);
	ndian = copyCpids(env, dcpid, dian);
	nlive = copyCpids(env, lcpid, live);
	session = uid;
	rate = resample;
	frameLen = resample / 10;
	fill = nframes = odd = 0;
	pthread_mutex_unlock(&lock);
	return 0;
}

JNIEXPORT void JNICALL Java_com_ixnevex_IAudioDNA_IAudioDNA_Input(JNIEnv *env, jobject self, jbyteArray data, jint len)
{
	unsigned char out[32 + 8 * MAX_CPID + 2 * FRAMES];
	jbyte *b;
	int i, n = 0;
	if (data == NULL || len <= 0)
		return;
	b = (*env)->GetByteArrayElements(env, data, NULL);
	pthread_mutex_lock(&lock);
	for (i = 0; i < len && frameLen > 0; i++) {
		/* little-endian 16-bit samples; a byte left over waits for the next call */
		if (!odd) {
			oddByte = (unsigned char) b[i];
			odd = 1;
			continue;
		}
		odd = 0;
		pcm[fill++] = (short) (oddByte | ((unsigned char) b[i] << 8));
		if (fill == frameLen) {
			fill = 0;
			analyse();
			if (nframes == FRAMES)
				break;
		}
	}
	if (nframes == FRAMES)
		n = fingerprint(out);
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
	if (n > 0) {
		jclass cls = (*env)->GetObjectClass(env, self);
		jmethodID m = (*env)->GetMethodID(env, cls, "onOutPutDNA", "([BI)V");
		jbyteArray dna = (*env)->NewByteArray(env, n);
		(*env)->SetByteArrayRegion(env, dna, 0, n, (jbyte *) out);
		if (m != NULL)
			(*env)->CallVoidMethod(env, self, m, dna, n);
		(*env)->DeleteLocalRef(env, dna);
		(*env)->DeleteLocalRef(env, cls);
	}
}

JNIEXPORT void JNICALL Java_com_ixnevex_IAudioDNA_IAudioDNA_stop(JNIEnv *env, jobject self)
{
	pthread_mutex_lock(&lock);
	frameLen = fill = nframes = odd = ndian = nlive = 0;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_ixnevex_IAudioDNA_IAudioDNA_changeStatus(JNIEnv *env, jobject self, jint s, jint state)
{
	pthread_mutex_lock(&lock);
	session = s;
	if (state == 0)
		fill = nframes = 0;
	pthread_mutex_unlock(&lock);
}
