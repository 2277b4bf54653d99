/* Stand-in for libglues (GLUES): there is no OpenGL renderer here, so the sphere is not drawn. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_qualelin_panorama_opengl_GLUES_gluSphereAndroid(JNIEnv *env, jclass cls, jobject gl, jobject quadric,
        jfloat radius, jint slices, jint stacks, jint draw_mode, jint texture_flag, jint orientation, jint style,
        jboolean use_callback) {
}
